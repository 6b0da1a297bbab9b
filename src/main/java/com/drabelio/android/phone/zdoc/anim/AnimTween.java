/*
 * Wraps one ValueAnimator at a time. start cancels any running one, builds a new animator from
 * "from" to from + delta with the chosen interpolator, and forwards its start, values and natural
 * end to the callback. A null mAnimator marks the tween as stopped, which stop and the end
 * listener both keep.
 */
package com.drabelio.android.phone.zdoc.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Tweens one value from a start by a delta over a duration, on the main thread.
 */
public class AnimTween {
    /** Linear steps. */
    public static final int TYPE_LINEAR = 1;
    /** Eases in and out. */
    public static final int TYPE_EASE = 2;

    private final int mDuration;
    private AnimTweenCallback mCallback;
    private int mType = TYPE_LINEAR;
    private float mDelta;
    private ValueAnimator mAnimator;

    public AnimTween(int durationMs) {
        mDuration = durationMs;
    }

    public AnimTween(int durationMs, AnimTweenCallback callback) {
        mDuration = durationMs;
        mCallback = callback;
    }

    public void setCallback(AnimTweenCallback callback) {
        mCallback = callback;
    }

    public void setType(int type) {
        mType = type;
    }

    /** The delta of the last start. */
    public float getDelta() {
        return mDelta;
    }

    public void start(float from, float delta) {
        // Stopping first means two runs never feed the same callback; the cancelled one reports no
        // finish.
        stop();
        mDelta = delta;
        // The callback is captured now, so a setCallback during a run only affects the next start.
        final AnimTweenCallback callback = mCallback;
        // For example, from 10 with delta 5 animates from 10 to 15, and getDelta then returns 5.
        ValueAnimator animator = ValueAnimator.ofFloat(from, from + delta);
        animator.setDuration(mDuration);
        animator.setInterpolator(mType == TYPE_EASE ? new AccelerateDecelerateInterpolator() : new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (callback != null) {
                    callback.onTweenValueChanged((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own listener, so this flag belongs to one run only.
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onTweenStarted();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An ending animator clears mAnimator only if it is still the current one, so a
                // late end from an older run cannot mark a newer one stopped.
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                // Cancelling also fires onAnimationEnd, so this flag keeps a stopped tween from
                // reporting a finish.
                if (!mCancelled && callback != null) {
                    callback.onTweenFinished();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    public void stop() {
        ValueAnimator animator = mAnimator;
        // Cleared before cancel, so isStop is already true while the cancel listeners run.
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isStop() {
        return mAnimator == null;
    }
}
