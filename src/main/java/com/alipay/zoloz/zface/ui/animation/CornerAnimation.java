/*
 * Plays a breathing view animation on the corner-bracket view and swaps it with a Lottie view.
 * When the animation starts, the corner view is shown and the Lottie view is hidden. When it ends,
 * the two are swapped back and the end callback fires. start() and stop() only start and clear
 * that one animation on the corner view.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.ui.animation.widget.GarfieldCornerView;

public class CornerAnimation extends AbsCustomAnimation {
    private GarfieldCornerView mCornerView = findViewById(ZR.id.cornor_view);
    protected LottieAnimationView mAnimationView = findViewById(ZR.id.animation_view);
    private Animation mCornerAnimation;

    public CornerAnimation(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        // The animation is loaded once here and reused by every start(), so its listener drives
        // the view swap each time.
        mCornerAnimation = AnimationUtils.loadAnimation(viewGroup.getContext(), ZR.anim.anim_corner_breath);
        mCornerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCornerView.setVisibility(View.VISIBLE);
                mAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCornerView.setVisibility(View.INVISIBLE);
                mAnimationView.setVisibility(View.VISIBLE);

                // The callback fires only after the views are swapped back, so the Lottie view is
                // already visible when the listener runs; repeats do not notify.
                mOnAnimationCallback.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return ZR.layout.kakao_garfield_cornor_view;
    }


    @Override
    public void start() {
        mCornerView.startAnimation(mCornerAnimation);
    }

    @Override
    public void stop() {
        mCornerView.clearAnimation();
    }
}
