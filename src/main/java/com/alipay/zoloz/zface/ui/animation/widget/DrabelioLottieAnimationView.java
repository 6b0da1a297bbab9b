/*
 * Subclasses LottieAnimationView with only the three standard View constructors, so it can be
 * created from XML or from code and otherwise behaves like its parent.
 */
package com.alipay.zoloz.zface.ui.animation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class DrabelioLottieAnimationView extends LottieAnimationView {

    public DrabelioLottieAnimationView(Context context) {
        super(context);
    }

    public DrabelioLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrabelioLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
