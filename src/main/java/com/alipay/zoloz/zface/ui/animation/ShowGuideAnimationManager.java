/*
 * Scales the guide root layout and fades the mask view while guide items play, copying the current
 * scale into the static CameraTextureRender.ANIMRATION. start() resets the root to 0.77 scale and
 * the mask to full alpha. Each item start then checks the status: in LIFT_PHONE the frame grows
 * once, over 300 ms, to full size while the mask alpha falls to 0.7. Any other status restores the
 * mask alpha. initialization must run before the others because it supplies both views.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.alipay.zoloz.hardware.camera.preview.CameraTextureRender;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.ui.utils.AnimationStatus;

public class ShowGuideAnimationManager extends AnimationManager {


    private View     mRootView;
    private View     mMaskView;
    /**
     * Set once the grow animation has started in the current cycle; only start() clears it, so the
     * frame grows at most once per cycle.
     */
    private boolean  isShowBigView = false;
    private ValueAnimator mValueAnimator;

    private final float START_SIZE  = 0.77f;

    private final float END_SIZE    = 1.0f;

    private final float START_ALPHA = 1.0f;

    private final float END_ALPHA   = 0.7f;


    /**
     * 初始化
     */
    @Override
    public void initialization(RelativeLayout layout, Context context) {
        super.initialization(layout, context);
        this.mRootView = layout;
        this.mMaskView = layout.findViewById(ZR.id.garfield_mask_view);
    }

    /**
     * 执行从 START_SIZE 到 END_SIZE ，START_ALPHA 到 END_ALPHA 的动画
     */
    private void showBigView() {
        if (isShowBigView) {
            return;
        }
        cancelShowBigAnimator();
        mValueAnimator = ValueAnimator.ofFloat(0, 1f);
        mValueAnimator.setDuration(300);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Worked example at fraction 0.5: scale = 0.77 + 0.23 × 0.5 = 0.885, the render
                // value gets 0.875, and alpha = 1.0 − 0.3 × 0.5 = 0.85.
                float ratio = animation.getAnimatedFraction();

                // At fraction 1 the exact end values are set, and the render value gets END_SIZE
                // with no 0.01 offset.
                if (1 == ratio) {
                    animation.cancel();
                    CameraTextureRender.ANIMRATION = END_SIZE;
                    mRootView.setScaleX(END_SIZE);
                    mRootView.setScaleY(END_SIZE);

                    mMaskView.setAlpha(END_ALPHA);
                } else {
                    float scale =START_SIZE + (END_SIZE - START_SIZE) * ratio;

                    CameraTextureRender.ANIMRATION = scale - 0.01f;
                    mRootView.setScaleX(scale);
                    mRootView.setScaleY(scale);

                    float alpha = START_ALPHA + (END_ALPHA - START_ALPHA) * ratio;
                    mMaskView.setAlpha(alpha);
                }
            }
        });
        mValueAnimator.start();
        isShowBigView = true;
    }

    /**
     * 取消之前的动画
     */
    private void cancelShowBigAnimator() {
        if (mValueAnimator != null) {
            // end() jumps to fraction 1, so the listener applies the full-size values before the
            // animator is cancelled and dropped.
            mValueAnimator.end();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        // This must come before the reset, because ending a running animator applies the end
        // values and would overwrite the small size.
        cancelShowBigAnimator();
        CameraTextureRender.ANIMRATION = START_SIZE;
        mRootView.setScaleX(START_SIZE);
        mRootView.setScaleY(START_SIZE);
        mMaskView.setAlpha(START_ALPHA);
        isShowBigView = false;

        super.start();
    }

    /**
     * 播放动画项，如果当前为抬手机状态，显示人脸框放大动画，否则恢复遮罩透明度
     */
    @Override
    protected void start(AbsAnimation animationItem) {
        super.start(animationItem);
        // Ending a running grow animator here leaves the root at full size before the status is
        // checked.
        cancelShowBigAnimator();
        if (getCurrentStatus() == AnimationStatus.LIFT_PHONE) {
            // Once grown, the frame stays big, so the render keeps the big size too.
            CameraTextureRender.ANIMRATION = isShowBigView ? END_SIZE : START_SIZE;
            showBigView();
        } else {
            // Only the mask alpha is restored here; the root scale is left as it is.
            CameraTextureRender.ANIMRATION = 0.0001f;
            mMaskView.setAlpha(START_ALPHA);
        }
    }

    @Override
    protected String getGarfieldConfigName() {
        return "show-guide-garfield.json";
    }
}
