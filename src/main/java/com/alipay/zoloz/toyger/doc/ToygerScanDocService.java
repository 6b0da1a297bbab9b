package com.alipay.zoloz.toyger.doc;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.ConvertManager;
import com.alipay.zoloz.toyger.blob.CryptoManager;
import com.alipay.zoloz.toyger.blob.model.Blob;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Content;
import com.alipay.zoloz.toyger.blob.model.Meta;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The document scan: runs the document detection on each frame of the current task, reports each
 * frame's state and a task's completion, keeps each completed task's frame by its subType, and
 * packs the kept frames into an encrypted blob.
 */
public class ToygerScanDocService {
    private final ToygerDocDetector mDetector = new ToygerDocDetector();
    /**
     * Insertion-ordered and keyed by subType. A task completed again replaces its frame but keeps
     * its place, so the blob lists frames in the order they first completed.
     */
    private final Map<String, TGFrame> mKeptFrames = new LinkedHashMap<>();
    private ToygerDocCallback mCallback;
    private String mSubType;
    private ToygerDocBlobConfig mBlobConfig;
    private Rect mRect;
    private boolean mConfigured;

    /**
     * Starts the algorithm with the model file; the callback gets event 1 when it is ready, or -4
     * when the model named is missing.
     */
    public void init(Context context, String license, String modelPath, ToygerDocCallback callback) {
        mCallback = callback;
        // A null or empty path counts as ready; a named path must be an existing file.
        boolean ready = TextUtils.isEmpty(modelPath) || new File(modelPath).isFile();
        callback.onEvent(ready ? 1 : -4, new HashMap<String, Object>());
    }

    /**
     * Sets the task to scan for (its JSON config, with subType and thresholds) and how its frame is
     * packed.
     */
    public synchronized void config(String algoConfig, String blobConfig, Map<String, Object> extra) {
        // mConfigured is set last, so if any parse here throws, it keeps its previous value.
        JSONObject task = JSON.parseObject(algoConfig);
        mSubType = task.getString("subType");
        mDetector.configure(task);
        mBlobConfig = JSON.parseObject(blobConfig, ToygerDocBlobConfig.class);
        mConfigured = true;
    }

    /**
     * Narrows the area the detection looks at (preview pixels). The detection here looks at the
     * whole frame, so the rect is only kept.
     */
    public synchronized void updateRectConfig(Rect rect) {
        mRect = rect;
    }

    /**
     * Frames that arrive before config, after completion or after release are dropped without any
     * callback.
     */
    public void scan(TGFrame frame) {
        ToygerDocState state;
        ToygerDocAttr attr = new ToygerDocAttr();
        boolean completed;
        // Only detection and bookkeeping hold the lock. The callbacks run outside it, so a slow
        // callback does not block config, reset or generateScanBlob on other threads.
        synchronized (this) {
            if (!mConfigured || mCallback == null || frame == null) {
                return;
            }
            state = mDetector.detect(frame, attr);
            completed = mDetector.isCompleted();
            if (completed) {
                // Cleared so that later frames are ignored until reset or config, and onComplete
                // fires once per task.
                mConfigured = false;
                // The frame is kept by reference, so if the caller reuses its byte array, the kept
                // image changes too.
                mKeptFrames.put(mSubType, frame);
            }
        }
        mCallback.onStateUpdated(state, attr, new HashMap<String, Object>());
        if (completed) {
            mCallback.onComplete(0, frame);
        }
    }

    /** Scans the current task again from its start. */
    public synchronized void reset() {
        mDetector.reset();
        // Scanning resumes only if a task was configured; a reset before any config leaves it off.
        mConfigured = mSubType != null;
    }

    /** Like {@link #reset()}; with clearFrames the kept frames are dropped as well. */
    public synchronized void reset(boolean clearFrames) {
        if (clearFrames) {
            mKeptFrames.clear();
        }
        reset();
    }

    public synchronized void release() {
        mKeptFrames.clear();
        // After this, scan returns at once until both init and config run again.
        mCallback = null;
        mConfigured = false;
    }

    /**
     * Packs the kept frames, one "doc" element each, with the session's meta data, and encrypts
     * them with the public key of the blob config. Returns "content", "key" and "isUTF8", or null
     * when nothing was kept or the packing failed.
     */
    public synchronized Map<String, Object> generateScanBlob(String bisToken, int retry, Map<String, Object> ext) {
        // No kept frames or no blob config gives null, the same as a failed packing.
        if (mKeptFrames.isEmpty() || mBlobConfig == null) {
            return null;
        }
        try {
            List<BlobElem> elems = new ArrayList<>();
            for (Map.Entry<String, TGFrame> entry : mKeptFrames.entrySet()) {
                BlobElem elem = new BlobElem();
                elem.type = "doc";
                elem.subType = entry.getKey();
                elem.version = "1.0";
                // The raw frame bytes go in here; the JSON step writes them as Base64.
                elem.content = entry.getValue().data;
                elems.add(elem);
            }
            Blob blob = new Blob();
            blob.blobElem = elems;
            blob.blobVersion = "1.0";
            Meta meta = new Meta();
            meta.invtpType = "zdoc";
            meta.bisToken = bisToken;
            meta.extInfo = new HashMap<>();
            // String.valueOf turns a null docType into the text "null".
            meta.extInfo.put("docType", String.valueOf(mBlobConfig.docType));
            meta.extInfo.put("pageNo", Integer.toString(mBlobConfig.pageNo));
            meta.extInfo.put("retry", Integer.toString(retry));
            Content content = new Content();
            content.blob = blob;
            content.meta = meta;
            // A new CryptoManager for each call means each blob gets a fresh AES key, so "content"
            // and "key" must travel together.
            CryptoManager crypto = new CryptoManager(mBlobConfig.pubkey);
            Map<String, Object> result = new HashMap<>();
            result.put("content", crypto.encrypt(new ConvertManager().convert(content)));
            result.put("key", crypto.getAESCypher());
            result.put("isUTF8", true);
            return result;
        } catch (Exception e) {
            BioLog.e(e);
            return null;
        }
    }
}
