/*
 * Carries a session's outcome from BioFragmentContainer to the caller's BioCallback through
 * BioServiceManager.sendResponse, where the container copies its fragment response into these
 * fields. When no product offers the requested type and action, the caller gets a fresh instance
 * with success false and result 0.
 */
package com.alipay.mobile.security.bio.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What a product's screen answers to the caller that started it.
 */
public class BioResponse {
    public String subCode;
    public String subMsg;
    private boolean success;
    private int result;
    private String resultMessage;
    private String token;
    /**
     * Starts as an empty map, but setExt stores the reference it is given, so after setExt(null)
     * getExt returns null.
     */
    private Map<String, String> ext = new HashMap<>();
    private String tag;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /**
     * The caller's app tag of the session.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
