/*
 * Extends the shared message panel for the document scan screen with a second detail tip line and
 * state-specific visibility, colours and text. The constructor hides the bottom layout and looks
 * up the detail, retake and OK views once. The updateTipsView and updateFooterLayout overrides
 * then place the tips and size the footer from margins given by the caller. updateUI lets the
 * parent apply a state first and then overrides visibility and text per state.
 */
package com.drabelio.android.phone.zdoc.ui;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.android.phone.zdoc.R2;
import com.drabelio.android.phone.zdoc.scan.ZR;

public class ScanMessageView2 extends MessageView {

  /**
   * May be null when the layout lacks the id, so every use is guarded.
   */
  private TextView tipsDetailView;
  private Button retakeBtnLabel;
  private Button okBtnLabel;
  private RectF frameRect;

  public ScanMessageView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScan();
  }

  @Override
  protected int getLayoutId() {
    return ZR.layout.layout_scan_message_2;
  }

  private void initScan() {
    mBottomLayout.setVisibility(View.GONE);
    tipsDetailView = (TextView) findViewById(ZR.id.remind_text_hint);
    if (tipsDetailView != null) {
      tipsDetailView.setVisibility(VISIBLE);
    }

    retakeBtnLabel = (Button) findViewById(ZR.id.btn_X_label);
    okBtnLabel = (Button) findViewById(ZR.id.zdoc_submit_text);
  }

  @Override
  protected void updateTipsView(int type, String title, int code,
      int maxHorizontalMargin, int topMargin, int bottomMargin) {
    super.updateTipsView(type, title, code, maxHorizontalMargin, topMargin, bottomMargin);
    if (tipsDetailView != null) {
      RelativeLayout.LayoutParams detailTipParams =
          (RelativeLayout.LayoutParams) tipsDetailView.getLayoutParams();
      // The detail line's bottom margin is topMargin minus the main tip's height, for example 300
      // - 60 = 240; the measured height is 0 before the first measure pass.
      detailTipParams.bottomMargin = topMargin - mTipsTextView.getMeasuredHeight();
    }

    // The main text computed here replaces whatever the parent set.
    mTipsTextView.setText(UIFacade.getScanMainMessage(getContext(), type, title, code));
  }

  @Override
  protected void updateFooterLayout(int type, int code, int margin, int bottomMargin) {
    RelativeLayout.LayoutParams footerParams =
        (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
    // Only the height is taken from the arguments; type, code and margin are ignored.
    footerParams.height = bottomMargin;
    mBottomLayout.setLayoutParams(footerParams);
  }

  public void toogleScanView(boolean isAuto) {
    // Automatic scanning hides the footer and manual mode shows it.
    if (isAuto) {
      mBottomLayout.setVisibility(View.GONE);
    } else {
      mBottomLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setFrameRect(RectF rect) {
    this.frameRect = rect;
  }

  public RectF getFrameRect() {
    return frameRect;
  }

  public void updateTipText(String msg) {
    // A null or empty message leaves the current text in place.
    if (!TextUtils.isEmpty(msg)) {
      mTipsTextView.setText(msg);
    }
  }

  @Override
  public void updateUI(UIState state, int mainMessage, int detailMessage) {
    // The parent runs first, and the cases below override its visibility choices.
    super.updateUI(state, mainMessage, detailMessage);
    switch (state) {
      case USER_CONFIRM:
        mBottomLayout.setVisibility(VISIBLE);

        mMainTextView.setVisibility(GONE);
        mPressImageView.setVisibility(GONE);

        mRetakePhoto.setVisibility(VISIBLE);
        mConfirmPhoto.setVisibility(VISIBLE);

        mConfirmTextView.setVisibility(GONE);
        mTipsTextView.setVisibility(VISIBLE);
        mCaptureTips.setVisibility(GONE);

        mTipsTextView.setTextColor(com.drabelio.android.phone.zdoc.scan.R2.color
            .zdoc_scan_frame_tips_color());
        if (tipsDetailView != null) {
          tipsDetailView.setTextColor(com.drabelio.android.phone.zdoc.scan.R2.color
              .zdoc_scan_frame_tips_color());
          tipsDetailView.setText(com.drabelio.android.phone.zdoc.scan.R2.string
              .zdoc_scan_confirm_detail());
        }
        break;
      // The scanning colours and detail text come from a different R2 class than the ones used in
      // the confirm state.
      case SCANNING:
        mBottomLayout.setVisibility(View.GONE);
        mConfirmTextView.setVisibility(GONE);
        mTipsTextView.setVisibility(View.VISIBLE);
        mCaptureTips.setVisibility(VISIBLE);

        if (tipsDetailView != null) {
          tipsDetailView.setVisibility(VISIBLE);
        }
        mTipsTextView.setTextColor(R2.color.zdoc_frame_tips_color());
        if (tipsDetailView != null) {
          tipsDetailView.setTextColor(R2.color.zdoc_frame_tips_color());
          tipsDetailView.setText(R2.string.zdoc_scan_tips_detail());
        }
        break;
      // Uploading states only make tip views visible and leave colours and text alone.
      case UPLOADING:

        if (tipsDetailView != null) {
          tipsDetailView.setVisibility(View.VISIBLE);
        }

        mTipsTextView.setVisibility(View.VISIBLE);
        break;

      case UPLOAD_END_SUCCESS:
        mTipsTextView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  public int getTipsHeight() {
    // Returns 0 when either view is missing, and also before the views have been measured.
    if (mTipsTextView == null || tipsDetailView == null) {
      return 0;
    }
    return mTipsTextView.getMeasuredHeight() + tipsDetailView.getMeasuredHeight();
  }
}
