/*
 * Shows a modal dialog with a title, a subtitle, up to two buttons and a timeout view, and shakes
 * the frame holding that view shortly after the dialog is built. The constructor only stores texts
 * and listeners; onCreate inflates the layout and wires them in initViews. setAnimationUtils has
 * to be called before the dialog is shown, because initViews asks mAnimationUtils for the timeout
 * view without a null check. Each button dismisses the dialog and then reports BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to its listener, if one was given.
 */
package com.alipay.zoloz.zface.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;

import drabelio.ap.com.toolkit.ZR;

public class GarfieldDialog extends AlertDialog {
    private final static int COUNT_TIME_OUT = 20;

    private String title;

    private String subTitle;

    private String confirmButtonText;

    private String cacelButtonText;

    private DialogInterface.OnClickListener positiveListener;

    private GarfieldAnimationUtils mAnimationUtils;

    DialogInterface.OnClickListener negativeListener;

    private Context context;

    public GarfieldDialog(Context context, String title, String subTitle, String confirmText,
                          DialogInterface.OnClickListener positiveListener, String cancelText,
                          DialogInterface.OnClickListener negativeListener) {
        super(context, ZR.style.dialog_style);
        // Kept apart from getContext() so initViews can read the display width from its resources.
        this.context = context;
        this.title = title;
        this.subTitle = subTitle;
        this.confirmButtonText = confirmText;
        this.cacelButtonText = cancelText;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
    }

    /**
     * Must run before show(), since onCreate reads this field.
     */
    public void setAnimationUtils(GarfieldAnimationUtils animationUtils) {
        this.mAnimationUtils = animationUtils;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                com.alipay.zoloz.toyger.ZR.layout.garfield_dialog, null);
        setContentView(rootView);

        FrameLayout shakeFrameLayout = rootView.findViewById(com.alipay.zoloz.toyger.ZR.id.face_shake);
        // The timeout view becomes a child of the face_shake frame; Android's addView throws if
        // the view already has a parent, so each dialog needs a view not attached elsewhere.
        shakeFrameLayout.addView(mAnimationUtils.getTimeoutView());

        // Posting to the root view runs the shake on the UI thread 200 ms later, after the content
        // is set and this method has returned.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 200);

        TextView txtTitle = findViewById(ZR.id.dialog_content_title);
        txtTitle.setText(title);

        TextView txtSubTitle = findViewById(ZR.id.dialog_content_sub_title);
        txtSubTitle.setText(subTitle);

        final Button confirmBtn = findViewById(ZR.id.dialog_btn_confirm);
        confirmBtn.setText(confirmButtonText);

        final Button cancelBtn = findViewById(ZR.id.dialog_btn_cancel);
        cancelBtn.setText(cacelButtonText);

        // TextUtils.isEmpty is true for null and for "", so leaving a button text out hides that
        // button while the other one still shows.
        if (TextUtils.isEmpty(confirmButtonText)) {
            confirmBtn.setVisibility(View.GONE);
            hideView(null);
            hideView(null);
        } else {
            confirmBtn.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cacelButtonText)) {
            cancelBtn.setVisibility(View.GONE);
            hideView(null);
            hideView(null);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width, truncated to int; for example a 1080 px wide
        // display gives 972 px. The height keeps the window's own value.
        lp.width = (int) (d.widthPixels * 0.9);
        window.setAttributes(lp);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed and may show something else in its place.
                dismiss();

                if (positiveListener != null) {
                    positiveListener.onClick(GarfieldDialog.this,
                            DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(GarfieldDialog.this,
                            DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Does nothing when given null.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void startAnimation() {
        // Looked up again by id rather than reusing the frame from initViews; the final local lets
        // the listener clear the same view.
        final View shakeView = findViewById(com.alipay.zoloz.toyger.ZR.id.face_shake);
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(),
                com.alipay.zoloz.toyger.ZR.anim.anim_garfield_shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing removes the finished animation from the view once the shake is over.
                shakeView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shakeView.startAnimation(shakeAnimation);
    }
}
