/*
 * Wraps another TimeOutListener and passes each callback on only while the Activity is set and not
 * finishing, so timer and animation events that arrive after the screen closes are dropped.
 * destroy clears the Activity reference, after which every callback is ignored. The wrapped
 * listener itself stays referenced.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.app.Activity;

public class ProxyGarfieldAnimationListener implements GarfieldAnimationUtils.TimeOutListener {

    private Activity mActivity;
    private GarfieldAnimationUtils.TimeOutListener mProxyListener;

    public ProxyGarfieldAnimationListener(Activity activity,
                                          GarfieldAnimationUtils.TimeOutListener proxyListener) {
        mActivity = activity;
        mProxyListener = proxyListener;
    }

    @Override
    public void onTimeOut() {
        // The same Activity guard comes before each forwarded call in this class.
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onTimeOut();
        }
    }

    @Override
    public void onNoFace() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onNoFace();
        }
    }

    @Override
    public void onShowQuit() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onShowQuit();
        }
    }

    @Override
    public void onStart() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onStart();
        }
    }

    @Override
    public void onProcessing() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onProcessing();
        }
    }

    @Override
    public void onSuccess() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mProxyListener.onSuccess();
        }
    }

    /**
     * After this call every guard fails on the null Activity, so nothing more is forwarded even if
     * the timer keeps running.
     */
    public void destroy() {
        mActivity = null;
    }
}
