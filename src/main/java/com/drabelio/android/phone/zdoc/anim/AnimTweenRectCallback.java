package com.drabelio.android.phone.zdoc.anim;

/**
 * Follows a tween of a set of points: each step gives all the points.
 */
public interface AnimTweenRectCallback extends AnimTweenCallback {
    /**
     * Points are in the same order as the from and to arrays.
     */
    void onTweenValueChanged(float[] points);
}
