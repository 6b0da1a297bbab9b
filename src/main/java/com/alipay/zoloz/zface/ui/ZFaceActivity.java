/*
 * Shows the liveness prompt over the base face screen. Frame states set or clear the top text. The
 * end of the capture switches the text to a processing message and sets mIsShowFrame, and a retry
 * clears both before the presenter captures again.
 */
package com.alipay.zoloz.zface.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.zoloz.toyger.R2;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.ui.widget.AlgorithmScheduleProgressBar;

/**
 * A liveness screen with the action progress around the face and a prompt above it.
 */
public class ZFaceActivity extends BaseFaceActivity {
    /** True from the end of the capture until a retry: the captured frame is what shows. */
    protected boolean mIsShowFrame;
    protected AlgorithmScheduleProgressBar mAlgorithmScheduleProgressBar;
    protected TextView mZfaceTopTips;
    /**
     * Bound to the main looper; onDestroy drops whatever is still queued on it.
     */
    protected Handler safeHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutResId() {
        return ZR.layout.activity_multiaction;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mAlgorithmScheduleProgressBar = findViewById(ZR.id.zface_algorithm_progress);
        mZfaceTopTips = findViewById(ZR.id.zface_top_tips);
    }

    @Override
    public void onFrameStateUpdate(final FrameStateData frameStateData) {
        // runOnUiThread runs the update at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 1 leaves the current text as it is. State 2 shows the show-face prompt,
                // and any other value clears it; for example, 0 gives "".
                if (frameStateData.uiDesState != 1) {
                    setZfaceTopTips(frameStateData);
                }
            }
        });
    }

    /**
     * The show-face prompt while no face is seen, else nothing.
     */
    public void setZfaceTopTips(FrameStateData frameStateData) {
        mZfaceTopTips.setText(frameStateData.uiDesState == 2 ? R2.string.zface_garfield_show_face() : "");
    }

    @Override
    public void onFrameComplete(boolean hasFace) {
        // super runs first, so mIsUploading is set along with the flag.
        super.onFrameComplete(hasFace);
        mIsShowFrame = true;
        mZfaceTopTips.setText(R2.string.zface_processing());
    }

    @Override
    public String getCurrentActionName() {
        return "";
    }

    @Override
    public void retry(int retryAction) {
        // The flag and the text are reset before the presenter starts the new capture.
        mIsShowFrame = false;
        mZfaceTopTips.setText("");
        super.retry(retryAction);
    }

    @Override
    protected void onDestroy() {
        // Runs before super, so nothing queued on the handler is left once the presenter is
        // released.
        safeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
