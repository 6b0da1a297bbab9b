package com.alipay.mobile.security.faceauth.model;

/**
 * The timer of a detection screen; it has no behaviour of its own beyond {@link NormalTimerTask}.
 */
public class DetectTimerTask extends NormalTimerTask {
}
