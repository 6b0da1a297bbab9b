package com.alipay.zoloz.zface.presenter;

import android.graphics.Bitmap;

import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;

import java.util.Map;

/**
 * The face screen as its presenter sees it. Calls come on the main thread.
 */
public interface ZFaceCallback {

    /**
     * Paints the page in the colour; null clears it.
     */
    void changePageColor(String color);

    /**
     * The algorithm has collected what it needs; the upload follows.
     */
    void onFrameComplete(boolean hasFace);

    void onFrameStateUpdate(FrameStateData frameStateData);

    /**
     * An algorithm event (see ToygerFaceCallback.onEvent).
     */
    void onEvent(int what, Map<String, Object> data);

    /**
     * May return null, which is what BaseFaceActivity returns unless a subclass overrides it.
     */
    String getCurrentActionName();

    void handleFinish(boolean isUpload);

    /**
     * BaseFaceActivity reads subCode, subMsg and the original data from the BioUploadResult inside
     * UploadData.
     */
    void onUploadSuccess(UploadData uploadData);

    /**
     * BaseFaceActivity reads productRetCode from the BioUploadResult to choose its alert.
     */
    void onUploadFail(UploadData uploadData);

    void onPreviewFrame(PreviewData previewData);

    void onSurfaceviewInit(double width, double height);

    void onFrameQualify(Bitmap bitmap, ToygerFaceAttr attr);

    /**
     * Shows the captured frame instead of the capture views.
     */
    void showFrame();

    void retry(int retryAction);

    void retryUpload();
}
