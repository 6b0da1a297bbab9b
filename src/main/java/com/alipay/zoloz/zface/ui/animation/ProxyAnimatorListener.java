/*
 * Forwards Animator events to the one AbsAnimation given to setAnimation, and drops them while
 * none is set.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.animation.Animator;

/**
 * 动画回调代理
 *
 */
public class ProxyAnimatorListener implements Animator.AnimatorListener {

    private AbsAnimation mAnimationItem;

    public void setAnimation(AbsAnimation animationItem) {
        mAnimationItem = animationItem;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mAnimationItem != null) {
            mAnimationItem.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel is passed on as an end, so the item treats an interrupted animation the same as
        // a finished one.
        if (mAnimationItem != null) {
            mAnimationItem.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (mAnimationItem != null) {
            mAnimationItem.onAnimationRepeat(animation);
        }
    }
}
