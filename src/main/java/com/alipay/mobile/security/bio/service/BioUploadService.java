/*
 * Posts one capture to the verification server and hands the parsed answer to every registered
 * callback. upload reads the URL on the calling thread, then a background thread builds the JSON
 * body, posts it and parses the reply. Any exception in those steps becomes productRetCode 3001
 * carrying the exception message. Callbacks stay registered until clearUp, so each one hears every
 * later upload.
 */
package com.alipay.mobile.security.bio.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.local.LocalService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.builder.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a capture to the verification server that the setting bio_upload_url names, and hands the
 * answer to the registered callbacks on the main thread. A server that can't be reached answers
 * 3001.
 */
public class BioUploadService extends LocalService {
    /**
     * Changed by addCallBack and clearUp on the caller's thread and read on the main thread;
     * delivery loops over a copy, so a callback may add or clear during delivery.
     */
    private final List<BioUploadCallBack> mCallBacks = new ArrayList<>();

    public void clearUp() {
        mCallBacks.clear();
    }

    public void addCallBack(BioUploadCallBack callBack) {
        mCallBacks.add(callBack);
    }

    /**
     * Posts {"bisToken","content","key","isUTF8"}, the two byte arrays in Base64, on a background
     * thread.
     */
    public void upload(final String bisToken, final byte[] content, final byte[] key, final boolean isUTF8) {
        // Needs the context that BioServiceManager set on the service. Because the URL is read on
        // the calling thread, a failure here is thrown to the caller and never becomes a 3001
        // result.
        final String url = mContext.getString(R.string.bio_upload_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BioUploadResult result;
                try {
                    JSONObject request = new JSONObject();
                    request.put("bisToken", bisToken);
                    // NO_WRAP keeps each Base64 value free of line breaks inside the JSON string.
                    request.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
                    request.put("key", Base64.encodeToString(key, Base64.NO_WRAP));
                    request.put("isUTF8", isUTF8);
                    result = JSON.parseObject(post(url, request.toJSONString()), BioUploadResult.class);
                } catch (Exception e) {
                    BioLog.e(e);
                    result = new BioUploadResult();
                    result.productRetCode = 3001;
                    result.subMsg = String.valueOf(e.getMessage());
                }
                final BioUploadResult answer = result;
                // Posting to the main looper makes callbacks run on the UI thread whatever thread
                // called upload.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (BioUploadCallBack callBack : new ArrayList<>(mCallBacks)) {
                            callBack.onResponse(answer);
                        }
                    }
                });
            }
        }, "bio-upload").start();
    }

    /**
     * Throws on connect, write or read failures, and on HTTP error statuses, because
     * getInputStream throws for those; upload turns each of these into 3001. It allows 10 s to
     * connect and 20 s per read.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
