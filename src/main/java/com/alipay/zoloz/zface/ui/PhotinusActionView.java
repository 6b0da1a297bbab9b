/*
 * Reacts to liveness frames and events by updating the top tips, forwarding four event ids to the
 * group presenter, and painting the full background and the circle frame with one color.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Color;
import android.view.View;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.utils.ObjectUtil;

import java.util.Map;

public class PhotinusActionView extends LivenessActionView {

    private View mFullBg;

    private View mCircleFramelayout;

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        // Frames whose uiDesState is 1 leave the top tips unchanged.
        if (frameStateData.uiDesState != 1) {
            mGroupActivity.setZfaceTopTips(frameStateData);
        }

        // Losing the face resets both backgrounds to white; before innerInitView has found the
        // views nothing is painted.
        if (!frameStateData.tgFaceState.hasFace && mFullBg != null && mCircleFramelayout != null) {
            mFullBg.setBackgroundColor(Color.WHITE);
            mCircleFramelayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onEvent(int eventId, Map<String, Object> data) {
        BioLog.d("TAG","route|onEvent:"+eventId);
        // Only ids -16, -15, -11 and -10 are handled; the cast needs the presenter to be a
        // ZFaceGroupPresenter.
        if (eventId == -16 || eventId == -15 || eventId == -11 || eventId == -10) {
            ((ZFaceGroupPresenter)mZFacePresenter).handleEvent(eventId, data);
        }
    }

    @Override
    public void changeColor(String color) {
        if (mFullBg != null && mCircleFramelayout != null) {
            // Color.WHITE is passed as the fallback for the color string.
            int colorInt= ObjectUtil.getColor(color, Color.WHITE);
            mFullBg.setBackgroundColor(colorInt);
            mCircleFramelayout.setBackgroundColor(colorInt);
        }
    }

    @Override
    public void innerInitView(ZFaceGroupActivity zFaceGroupActivity) {
        mFullBg=zFaceGroupActivity.findViewById(ZR.id.full_bg);
        mCircleFramelayout=zFaceGroupActivity.findViewById(ZR.id.zface_circle_framelayout);
    }

}
