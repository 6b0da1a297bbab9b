/*
 * Plays a Lottie composition once. start() posts a load on the handler. When the composition is
 * ready it is set on the view with no repeats and played. The end event drops any pending load and
 * notifies the callback.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.animation.Animator;
import android.os.Build;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * 加载单次 Lottie 动画
 *
 */
public class SingleAnimation extends LottieAnimation {


    public SingleAnimation(LottieAnimationView animationView,
                           String name,
                           String jsonName) {
        super(animationView, name, jsonName);
    }

    /**
     * Each run builds a new task, which reads the JSON from the config path first and falls back
     * to the bundled asset.
     */
    private Runnable mLoadAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            getLottieTask().addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    mAnimationView.setComposition(composition);
                    mAnimationView.setRepeatCount(0);
                    // Above API 19, resumeAnimation continues from the current progress; on older
                    // versions playAnimation is called instead.
                    if (Build.VERSION.SDK_INT > 19) {
                        mAnimationView.resumeAnimation();
                    } else {
                        mAnimationView.playAnimation();
                    }
                }
            });
        }
    };

    @Override
    public void start() {
        mHandler.post(mLoadAnimationRunnable);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        // Removing the runnable keeps a load that was posted but not yet run from replaying the
        // animation after it has ended.
        mHandler.removeCallbacks(mLoadAnimationRunnable);
        if (mOnAnimationCallback != null) {
            mOnAnimationCallback.onAnimationEnd();
        }
    }

    @Override
    public void stop() {
        // The view is cancelled only when isInterrupt is set; otherwise the playback is left to
        // finish.
        if (isInterrupt) {
            mAnimationView.cancelAnimation();
        }
    }
}
