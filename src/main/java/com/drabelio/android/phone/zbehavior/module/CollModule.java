/*
 * Serializable bag of collection settings, each with a default. It holds the captcha page,
 * content, type and image, plus a content type of "text" or "voice". It also holds timing and
 * count limits, a shake threshold, a pattern score, and low/high bounds for yaw, pitch and roll.
 * Every setter stores its value unchecked, so nothing here enforces ranges or the relation between
 * paired fields.
 */
package com.drabelio.android.phone.zbehavior.module;

import java.io.Serializable;

public class CollModule implements Serializable {
    public static final String CONTENT_TYPE_TEXT = "text";
    public static final String CONTENT_TYPE_VOICE = "voice";
    private int pageNo = 1;
    /**
     * Strings default to empty rather than null, so their getters return non-null until a setter
     * passes null.
     */
    private String captchaContent = "";
    /**
     * Expected to hold one of the two constants above, but setContentType accepts any string.
     */
    private String contentType = CONTENT_TYPE_TEXT;
    private String captchaType = "";
    private String captchaImage = "";
    /**
     * Written as 1 * 1000, so the default is 1000.
     */
    private int stopTime = 1 * 1000;
    /**
     * Same default as SensorCollectWorker.mShakeThreshold, which is compared against the change in
     * acceleration divided by elapsed milliseconds.
     */
    private float shakeThreshold = 0.08f;
    private int noiseData = 10;
    /**
     * tooShort defaults to 40 and tooLong to 500; their setters do not keep tooShort below
     * tooLong.
     */
    private int tooShort = 40;
    private float patternScore = 0.3f;
    private int tooLong = 500;
    private int displayNum = 500;
    private int arrowStackTime = 0;

    /**
     * Each angle pair defaults to the range 0 to 180; the setters do not keep low at or below
     * high.
     */
    private int yawLow = 0;
    private int yawHigh = 180;
    private int pitchLow = 0;
    private int pitchHigh = 180;
    private int rollLow = 0;
    private int rollHigh = 180;
    private int stackTimes = 2;

    public int getStackTimes() {
        return stackTimes;
    }

    public void setStackTimes(int stackTimes) {
        this.stackTimes = stackTimes;
    }

    public int getYawLow() {
        return yawLow;
    }

    public void setYawLow(int yawLow) {
        this.yawLow = yawLow;
    }

    public int getYawHigh() {
        return yawHigh;
    }

    public void setYawHigh(int yawHigh) {
        this.yawHigh = yawHigh;
    }

    public int getPitchLow() {
        return pitchLow;
    }

    public void setPitchLow(int pitchLow) {
        this.pitchLow = pitchLow;
    }

    public int getPitchHigh() {
        return pitchHigh;
    }

    public void setPitchHigh(int pitchHigh) {
        this.pitchHigh = pitchHigh;
    }

    public int getRollLow() {
        return rollLow;
    }

    public void setRollLow(int rollLow) {
        this.rollLow = rollLow;
    }

    public int getRollHigh() {
        return rollHigh;
    }

    public void setRollHigh(int rollHigh) {
        this.rollHigh = rollHigh;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNoiseData() {
        return noiseData;
    }

    public void setNoiseData(int noiseData) {
        this.noiseData = noiseData;
    }

    public int getTooShort() {
        return tooShort;
    }

    public void setTooShort(int tooShort) {
        this.tooShort = tooShort;
    }

    public float getPatternScore() {
        return patternScore;
    }

    public void setPatternScore(float patternScore) {
        this.patternScore = patternScore;
    }

    public int getTooLong() {
        return tooLong;
    }

    public void setTooLong(int tooLong) {
        this.tooLong = tooLong;
    }

    public int getArrowStackTime() {
        return arrowStackTime;
    }

    public void setArrowStackTime(int arrowStackTime) {
        this.arrowStackTime = arrowStackTime;
    }

    public String getCaptchaContent() {
        return captchaContent;
    }

    public void setCaptchaContent(String captchaContent) {
        this.captchaContent = captchaContent;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public float getShakeThreshold() {
        return shakeThreshold;
    }

    public void setShakeThreshold(float shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    public void setCaptchaImage(String captchaImage) {
        this.captchaImage = captchaImage;
    }
}
