/*
 * Runs the colour-flash (photinus) step of a liveness check, sampling camera frames and handling
 * the step's start, end and no-face events. Every third call to processImage is passed on to the
 * parent presenter's common processing. While a colour string is queued, the frame's colour bytes
 * are copied into a Frame, tagged with a running number and handed to the parent's emulator, and
 * one queued colour is then removed. So each colour offered by onPhotinusStart yields one
 * collected frame. onActionEnd and onNoFaceDetected both reset the counters and the queue.
 */
package com.alipay.zoloz.zface.action;

import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.photinus.Frame;
import com.alipay.zoloz.zface.group.ZFaceActionPresenter;
import com.alipay.zoloz.zface.group.ZGroupPresenterDelegate;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ZFacePhotinusActionPresenter implements ZFaceActionPresenter {
    private static final String TAG = "ZFaceGroupPresenter";
    /**
     * Counts every frame seen, while mPhotinusAddCount counts only frames actually handed to the
     * emulator.
     */
    long mPhotinusTickCount = 0;
    int mPhotinusAddCount = 0;
    Frame mCurrentFrame;
    private ZFaceCallback mView;
    /**
     * Colours waiting for a frame to be captured, filled by onPhotinusStart and drained one per
     * captured frame.
     */
    private LinkedBlockingQueue<String> mColorQueue = new LinkedBlockingQueue<>();
    private ZGroupPresenterDelegate mParentPresenter;

    public ZFacePhotinusActionPresenter(ZFaceCallback view, ZGroupPresenterDelegate parentPresenter) {
        this.mView = view;
        this.mParentPresenter = parentPresenter;
    }

    @Override
    public void processImage(CameraData data, TGFrame frame) {
        // The counter is tested before it is incremented, so ticks 0, 3, 6 and so on are
        // forwarded, including the very first frame.
        if (mPhotinusTickCount % 3 == 0) {
            mParentPresenter.commonProcessImage(data, frame);
        }
        mPhotinusTickCount++;

        // collect image
        if (!mColorQueue.isEmpty()) {
            //image-preview
            byte[] previewArray = null;
            ByteBuffer originBB = data.getColorData();
            try {
                // array() throws when the buffer is read-only or has no backing array, and it
                // returns the whole backing array whatever the buffer's position.
                byte[] originArray = originBB.array();
                previewArray = new byte[originArray.length];
                System.arraycopy(originArray, 0, previewArray, 0, originArray.length);
            } catch (Throwable e) {
                BioLog.e(TAG, e.getMessage());
            } finally {
                // Fallback when array() failed: copies only the remaining bytes, which advances
                // the buffer's position.
                if (previewArray == null) {
                    previewArray = new byte[originBB.remaining()];
                    originBB.get(previewArray);
                }
            }
            mCurrentFrame = new Frame(previewArray);
            if (mParentPresenter.getPhotinusEmulator() != null) {
                // Tags frames as "photinus_0", "photinus_1" and so on, using the count before it
                // is incremented.
                mCurrentFrame.subType = "photinus_" + this.mPhotinusAddCount;
                mParentPresenter.getPhotinusEmulator().addFrame(mCurrentFrame);
                mPhotinusAddCount++;
            }
            try {
                // The queue was checked as non-empty, so this returns at once and removes the
                // colour just served.
                mColorQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                BioLog.e(e);
            }
        }
    }

    @Override
    public void handleEvent(int event, Map<String, Object> extInfo) {
        // Any other event code is ignored.
        switch (event) {
            case -16:
                this.onNoFaceDetected(event, extInfo);
                break;
            case -15:
                this.onPhotinusStart(event, extInfo);
                break;
            case -11:
                this.onActionEnd(event, extInfo);
                break;
        }
    }

    public void onActionEnd(int event, Map<String, Object> extInfo) {
        BioLog.d(TAG, "onActionEnd: + mPhotinusAddCount: " + mPhotinusAddCount);
        try {
            HashMap<String, String> argMap = new HashMap<>();
            argMap.put("frames", String.valueOf(mPhotinusAddCount));
            mParentPresenter.record("photinusDetectEnd", argMap);
        } catch (Throwable ignore) {
        }
        mPhotinusAddCount = 0;
        mPhotinusTickCount = 0;
        mColorQueue.clear();

        // Passing null tells the view to clear the page colour.
        mView.changePageColor(null);
    }

    public void onNoFaceDetected(int event, Map<String, Object> extInfo) {
        // Discards the video and clears the same state as onActionEnd, but records nothing and
        // leaves the page colour as it is.
        mParentPresenter.discardVideo();
        mPhotinusAddCount = 0;
        mPhotinusTickCount = 0;
        mColorQueue.clear();
    }

    public void onPhotinusStart(int event, Map<String, Object> extInfo) {// photinus
        // A missing "result" gives null, which is still recorded but then skipped by the isEmpty
        // check; a non-String value throws ClassCastException.
        String color = (String) extInfo.get("result");
        try {
            HashMap<String, String> argMap = new HashMap<>();
            argMap.put("photinusColor", color);
            mParentPresenter.record("photinusDetectStart", argMap);
        } catch (Throwable ignore) {
        }
        if (!TextUtils.isEmpty(color)) {
            mParentPresenter.initEmulator(false);// 动作环节重新开始，需要重新初始化仿真器。这里要重置！
            mColorQueue.offer(color);
            mView.changePageColor(color);
            BioLog.d(TAG, "onPhotinusStart,  mPhotinusColorToUpdate: " + color);
        }
    }
}
