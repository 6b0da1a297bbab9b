// Stand-in for the video encoder (MediaCodec, a device here): packs the frames it was given, while
// recording, into the video bytes (each frame as its length and bytes) and a JSON meta (size, each
// frame's type, subType and length, and videoExfMap), then reports onFilesReady.
package com.alipay.zoloz.video;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.photinus.Frame;
import com.alipay.zoloz.toyger.photinus.PhotinusCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhotinusEmulator {
    public enum State {IDLE, RECORDING, COMPLETED}

    public Map<String, Object> videoExfMap = new HashMap<>();

    private final List<Frame> mFrames = new ArrayList<>();
    private final List<PhotinusCallbackListener> mListeners = new CopyOnWriteArrayList<>();
    private State mState = State.IDLE;
    private int mWidth;
    private int mHeight;
    private boolean mReInit;
    private byte[] mVideoBytes;
    private byte[] mMetaBytes;

    public void initialize(Context context, int width, int height, boolean reInit) {
        mWidth = width;
        mHeight = height;
        mReInit = reInit;
    }

    public void addCallbackListener(PhotinusCallbackListener listener) {
        mListeners.add(listener);
    }

    public void removeCallbackListeners() {
        mListeners.clear();
    }

    /** Starts a recording, unless one is running. */
    public synchronized void begin() {
        if (mState != State.RECORDING) {
            mFrames.clear();
            mVideoBytes = null;
            mMetaBytes = null;
            mState = State.RECORDING;
        }
    }

    public synchronized void discard() {
        mFrames.clear();
        mState = State.IDLE;
    }

    public synchronized void addFrame(Frame frame) {
        if (mState == State.RECORDING && frame.data != null) {
            mFrames.add(frame);
        }
    }

    /** Ends the recording: packs the frames and reports the files. */
    public void complete() {
        synchronized (this) {
            ByteArrayOutputStream video = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(video);
            JSONArray frames = new JSONArray();
            try {
                for (Frame frame : mFrames) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", frame.type);
                    item.put("subType", frame.subType);
                    item.put("length", frame.data.length);
                    item.put("inVideo", frame.inVideo);
                    frames.add(item);
                    if (frame.inVideo) {
                        out.writeInt(frame.data.length);
                        out.write(frame.data);
                    }
                }
            } catch (IOException e) {
                mListeners.forEach(l -> l.onEncoderMsgReport(String.valueOf(e)));
            }
            JSONObject meta = new JSONObject(true);
            meta.put("width", mWidth);
            meta.put("height", mHeight);
            meta.put("reInit", mReInit);
            meta.put("frames", frames);
            meta.put("exif", videoExfMap);
            mVideoBytes = video.toByteArray();
            mMetaBytes = JSON.toJSONString(meta).getBytes(StandardCharsets.UTF_8);
            mState = State.COMPLETED;
        }
        for (PhotinusCallbackListener listener : mListeners) {
            listener.onFilesReady(Uri.parse("memory://photinus"));
        }
    }

    public State getCurrentState() {
        return mState;
    }

    public byte[] getVideoBytes() {
        return mVideoBytes;
    }

    public byte[] getMetaBytes() {
        return mMetaBytes;
    }

    public synchronized int getFrameNums() {
        return mFrames.size();
    }
}
