package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.android.phone.zdoc.scan.ZR;

/**
 * The texts and buttons over a scan screen: the tip above the frame, the main message, and the
 * bottom bar with the shutter, retake and confirm buttons. A subclass names the layout (a
 * RelativeLayout); its attributes are the MessageView styleable (z_showPress shows the shutter).
 */
public abstract class MessageView extends FrameLayout {
    protected View mBottomLayout;
    protected TextView mTipsTextView;
    protected TextView mMainTextView;
    protected View mPressImageView;
    protected View mRetakePhoto;
    protected View mConfirmPhoto;
    protected TextView mConfirmTextView;
    protected View mCaptureTips;
    protected boolean mShowPress;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styleable is read before inflating, so mShowPress is known when the shutter is found
        // below.
        TypedArray array = context.obtainStyledAttributes(attrs, ZR.styleable.MessageView);
        mShowPress = array.getBoolean(ZR.styleable.MessageView_z_showPress, false);
        array.recycle();
        // Attached to this FrameLayout, so the lookups below search the inflated layout.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // A view whose id the layout lacks stays null. The methods below check for that before
        // use.
        mBottomLayout = findViewById(ZR.id.message_opt_layout);
        mTipsTextView = (TextView) findViewById(ZR.id.remind_text);
        mMainTextView = (TextView) findViewById(ZR.id.tv_main_message);
        mPressImageView = findViewById(ZR.id.btn_press);
        mRetakePhoto = findViewById(ZR.id.btn_X);
        mConfirmPhoto = findViewById(ZR.id.btn_ok);
        mConfirmTextView = (TextView) findViewById(ZR.id.tv_confirm_msg);
        mCaptureTips = findViewById(ZR.id.zdoc_capture);
        if (mPressImageView != null) {
            // z_showPress defaults to false, which hides the shutter.
            mPressImageView.setVisibility(mShowPress ? VISIBLE : GONE);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Places the tip topMargin above the bottom, at most maxHorizontalMargin from the sides.
     */
    protected void updateTipsView(int uiType, String docType, int page, int maxHorizontalMargin, int topMargin,
                                  int bottomMargin) {
        // The margins apply only when the tip sits in a RelativeLayout; otherwise the tip is left
        // as it is. topMargin is a distance from the bottom, so it goes into bottomMargin. The
        // other arguments are for subclasses.
        if (mTipsTextView != null && mTipsTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsTextView.getLayoutParams();
            params.bottomMargin = topMargin;
            params.leftMargin = maxHorizontalMargin;
            params.rightMargin = maxHorizontalMargin;
            mTipsTextView.setLayoutParams(params);
        }
    }

    /** Gives the bottom bar the height of the band below the frame. */
    protected void updateFooterLayout(int uiType, int page, int margin, int bottomMargin) {
        if (mBottomLayout != null) {
            ViewGroup.LayoutParams params = mBottomLayout.getLayoutParams();
            // The bar takes the invisible band's height; the default of 0 gives it no height.
            params.height = bottomMargin;
            mBottomLayout.setLayoutParams(params);
        }
    }

    /**
     * Lays the tips and the bottom bar out for a surface of that height: the tips
     * tipsBottomMargin above the bottom, the bar over the invisible band.
     */
    public void setUiLocation(int uiType, String docType, int page, int surfaceHeight, int tipsBottomMargin,
                              int invisibleHeight) {
        int margin = getResources().getDimensionPixelSize(ZR.dimen.message_view_text_content_padding);
        // The tip margin is capped at the surface height: 2500 on a 2000 px surface becomes 2000.
        updateTipsView(uiType, docType, page, margin, Math.min(tipsBottomMargin, surfaceHeight), invisibleHeight);
        updateFooterLayout(uiType, page, margin, invisibleHeight);
    }

    /**
     * Shows the state: the confirm buttons only on the confirm page, and the main and detail texts
     * given (string ids; 0 leaves a text as it is).
     */
    public void updateUI(UIState state, int mainMessage, int detailMessage) {
        if (mBottomLayout != null) {
            // Every state except USER_CONFIRM hides the bar.
            mBottomLayout.setVisibility(state == UIState.USER_CONFIRM ? VISIBLE : GONE);
        }
        // 0 is never a valid resource id, so it serves as "leave this text unchanged".
        if (mMainTextView != null && mainMessage != 0) {
            mMainTextView.setText(mainMessage);
        }
        if (mConfirmTextView != null && detailMessage != 0) {
            mConfirmTextView.setText(detailMessage);
        }
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // Without the button, the listener is dropped.
        if (mConfirmPhoto != null) {
            mConfirmPhoto.setOnClickListener(listener);
        }
    }

    public void setOnReTakePhotoListener(View.OnClickListener listener) {
        if (mRetakePhoto != null) {
            mRetakePhoto.setOnClickListener(listener);
        }
    }
}
