/*
 * Drives one AnimTween from 0 to 1 and, at each step, moves every value of "from" toward the same
 * index of "to" by that fraction, giving the callback both the fraction and the new points. Each
 * start installs a fresh inner callback bound to that start's arrays.
 */
package com.drabelio.android.phone.zdoc.anim;

/**
 * Tweens a set of points, each from its start to its end, over a duration.
 */
public class AnimTweenRect {
    private final AnimTween mTween;
    private AnimTweenRectCallback mCallback;

    public AnimTweenRect(int durationMs) {
        mTween = new AnimTween(durationMs);
    }

    public void setCallback(AnimTweenRectCallback callback) {
        mCallback = callback;
    }

    public void setType(int type) {
        mTween.setType(type);
    }

    /**
     * "to" must be at least as long as "from"; both arrays are read, not copied, on every step.
     */
    public void start(final float[] from, final float[] to) {
        final AnimTweenRectCallback callback = mCallback;
        mTween.setCallback(new AnimTweenCallback() {
            @Override
            public void onTweenStarted() {
                if (callback != null) {
                    callback.onTweenStarted();
                }
            }

            @Override
            public void onTweenValueChanged(float value) {
                float[] points = new float[from.length];
                for (int i = 0; i < points.length; i++) {
                    // For example, from {0, 10} and to {100, 10} at 0.25 gives {25, 10}; a new
                    // array is made for each step.
                    points[i] = from[i] + (to[i] - from[i]) * value;
                }
                if (callback != null) {
                    callback.onTweenValueChanged(value);
                    callback.onTweenValueChanged(points);
                }
            }

            @Override
            public void onTweenFinished() {
                if (callback != null) {
                    callback.onTweenFinished();
                }
            }
        });
        // A restart stops any running tween first, since AnimTween.start does so.
        mTween.start(0, 1);
    }

    public void stop() {
        mTween.stop();
    }
}
