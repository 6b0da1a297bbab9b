/*
 * Shows a sequence of liveness actions and switches the visible action view and the active action
 * presenter as events arrive. onInitView maps action names to views. createPresenter builds the
 * group presenter and a photinus presenter that shares it as its parent. In onEvent, event -10
 * stores the next action index and clears the current action, and event -14 looks up the action
 * with that index. setLivenessView then picks the view and installs the photinus presenter only
 * for the photinus action. Frame-state and colour updates are posted to the UI thread and sent to
 * the current view.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.zface.action.ZFacePhotinusActionPresenter;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.presenter.ZFaceBasePresenter;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.ui.BodyMotionActionView;
import com.alipay.zoloz.zface.ui.LivenessActionView;
import com.alipay.zoloz.zface.ui.PhotinusActionView;
import com.alipay.zoloz.zface.ui.SurfaceScaleActionView;
import com.alipay.zoloz.zface.ui.ZFaceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZFaceGroupActivity extends ZFaceActivity {

    private static final String TAG = "ZFaceGroupActivity";

    /**
     * Keys are action names, and one view object may sit under several keys. The scale view is
     * added later by initScaleAction.
     */
    private HashMap<String, LivenessActionView> mViewActionMap = new HashMap<>();
    private LivenessAction mCurrentLivenessAction = null;
    /**
     * Stays -1 until the first -10 event supplies an index.
     */
    private int mCurrentActionIndex = -1;
    private LivenessActionView mCurrentActionView;
    private ZFaceActionPresenter mPhotinusActionPresenter;
    private boolean hasInitScaleViewAction = false;

    public ZFaceGroupActivity() {
    }

    @Override
    protected int getLayoutResId() {
        return ZR.layout.activity_multiaction;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initActionViewMap();
    }

    private void initActionViewMap() {
        LivenessActionView bodyMotionView = new BodyMotionActionView();
        mViewActionMap.put(LivenessAction.ACTION_HEAD, bodyMotionView);
        mViewActionMap.put(LivenessAction.ACTION_MOUTH_OPEN, bodyMotionView);

        LivenessActionView photinusActionView = new PhotinusActionView();
        mViewActionMap.put(LivenessAction.ACTION_PHOTINUS, photinusActionView);

        // Runs once per entry, so the body-motion view, stored under two keys, gets onInitView
        // twice.
        for (Map.Entry<String, LivenessActionView> entry : mViewActionMap.entrySet()) {
            entry.getValue().onInitView(this);
        }
    }

    @Override
    protected ZFaceBasePresenter createPresenter(ZFaceCallback view, AbsSurfaceView surfaceView) {
        mAppTag = getIntent().getStringExtra(EXTRA_APP);
        mZFacePresenter = new ZFaceGroupPresenter(view, mAppTag, surfaceView);
        // The cast requires the group presenter to implement ZGroupPresenterDelegate.
        mPhotinusActionPresenter = new ZFacePhotinusActionPresenter(view, (ZGroupPresenterDelegate) mZFacePresenter);
        return mZFacePresenter;
    }

    @Override
    public void onFrameStateUpdate(final FrameStateData frameStateData) {
        super.onFrameStateUpdate(frameStateData);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mCurrentActionView is read when the runnable runs, not when it is posted, so a
                // view switch in between takes effect.
                if (mCurrentActionView != null) {
                    mCurrentActionView.onFrameStateUpdate(frameStateData);
                }
            }
        });
    }

    @Override
    public void onEvent(int type, Map<String, Object> extInfo) {
        List<LivenessAction> actionList = mZFacePresenter.getLivenessActions();
        // If no action has the stored index, mCurrentLivenessAction keeps its value, which is null
        // right after a -10 event. For example, -10 with result "2" followed by -14 selects the
        // action whose getIndex() is 2.
        if (type == -14) {
            for (LivenessAction action : actionList) {
                if (action.getIndex() == mCurrentActionIndex) {
                    mCurrentLivenessAction = action;
                    break;
                }
            }
        } else if (type == -10) {
            mCurrentLivenessAction = null;
            // A non-numeric result throws NumberFormatException.
            mCurrentActionIndex = Integer.parseInt((String) extInfo.get("result"));
        }

        // Runs for every event type, not only -10 and -14.
        setLivenessView(actionList);
        if (mCurrentActionView != null) {
            mCurrentActionView.onEvent(type, extInfo);
        }
    }

    @Override
    public void changePageColor(final String colorStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentActionView != null) {
                    mCurrentActionView.changeColor(colorStr);
                }
            }
        });

    }

    @Override
    public String getCurrentActionName() {
        if (mCurrentLivenessAction != null) {
            return mCurrentLivenessAction.getName();
        } else {
            return "";
        }
    }

    private void setLivenessView(List<LivenessAction> actionList) {
        // With no current action the view is cleared, but the presenter's current action presenter
        // is left as it was.
        if (mCurrentLivenessAction == null) {
            mCurrentActionView = null;
            return;
        } else {
            initScaleAction(actionList);
            // The lookup returns null for an action name with no mapped view, and later events are
            // then not forwarded.
            mCurrentActionView = mViewActionMap.get(getCurrentActionName());
            ZFaceGroupPresenter faceGroupPresenter = (ZFaceGroupPresenter) mZFacePresenter;
            if (getCurrentActionName().equals(LivenessAction.ACTION_PHOTINUS)) {
                faceGroupPresenter.setCurrentActionPresenter(mPhotinusActionPresenter);
            } else {
                faceGroupPresenter.setCurrentActionPresenter(null);
            }
        }

        BioLog.d(TAG, "setLivenessView: " + mCurrentActionView);
    }

    private void initScaleAction(List<LivenessAction> actionList) {
        // The scan runs only once, on the first event that has a current action, so scale actions
        // that appear later get no view.
        if (!hasInitScaleViewAction) {
            for (LivenessAction livenessAction : actionList) {
                if (livenessAction.getName().equals(LivenessAction.ACTION_VIEW_SCALE)) {
                    LivenessActionView scaleView = new SurfaceScaleActionView();
                    scaleView.onInitView(this);
                    mViewActionMap.put(LivenessAction.ACTION_VIEW_SCALE, scaleView);
                }
            }

            hasInitScaleViewAction = true;
        }
    }
}
