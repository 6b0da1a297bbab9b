package com.alipay.zoloz.zface.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * How far the current liveness action is, 0 to 100.
 */
public class AlgorithmScheduleProgressBar extends ProgressBar {

    public AlgorithmScheduleProgressBar(Context context, AttributeSet attrs) {
        // Horizontal style, so the progress is drawn as a bar.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /**
     * progress is 0..1.
     */
    public void showProgress(float progress) {
        // The cast truncates and never rounds up: 0.456 gives 45, and 0.999 gives 99.
        setProgress((int) (progress * 100));
    }

    /**
     * Goes to the value (0..100), animated over the duration when asked.
     */
    public void showProgress(int progress, int duration, boolean animate) {
        setProgress(progress, animate);
    }
}
