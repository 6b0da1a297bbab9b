package com.drabelio.android.phone.zdoc.anim;

/**
 * Follows a tween; every call comes on the main thread.
 */
public interface AnimTweenCallback {
    void onTweenStarted();

    /**
     * Runs from the start value to the start value plus the delta.
     */
    void onTweenValueChanged(float value);

    void onTweenFinished();
}
