/*
 * Loops one Lottie composition until stopped. start posts a loader to the handler, which waits for
 * the composition, sets infinite restart repeats and plays it; stop either cancels at once when
 * interrupting or lets the current loop finish and cancels at the next repeat. The end of playback
 * clears any pending loader, resets the stop flag and tells the callback.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.animation.Animator;
import android.os.Build;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

/**
 * 循环播放一个动画
 */
public class CircleAnimation extends LottieAnimation {
    private boolean isStop = false;

    private Runnable mLoadAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            getLottieTask().addListener(new LottieListener<LottieComposition>() {

                @Override
                public void onResult(LottieComposition result) {
                    mAnimationView.setComposition(result);
                    mAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                    mAnimationView.setRepeatMode(LottieDrawable.RESTART);
                    // Above API 19 playback resumes from the current progress; older versions use
                    // playAnimation.
                    if (Build.VERSION.SDK_INT > 19) {
                        mAnimationView.resumeAnimation();
                    } else {
                        mAnimationView.playAnimation();
                    }
                }
            });
        }
    };


    public CircleAnimation(LottieAnimationView view, String name, String json) {
        super(view, name, json);
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
        if (isStop) {
            mAnimationView.cancelAnimation();
        } else {
            super.onAnimationRepeat(animation);
        }
    }


    @Override
    public void start() {
        // mHandler must be set through setHandler before this runs.
        mHandler.post(mLoadAnimationRunnable);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mHandler.removeCallbacks(mLoadAnimationRunnable);
        // Reset so a later start loops again instead of cancelling at its first repeat.
        isStop = false;
        if (mOnAnimationCallback != null) {
            mOnAnimationCallback.onAnimationEnd();
        }
    }

    @Override
    public void stop() {
        isStop = true;
        if (isInterrupt) {
            mAnimationView.cancelAnimation();
        }
    }
}
