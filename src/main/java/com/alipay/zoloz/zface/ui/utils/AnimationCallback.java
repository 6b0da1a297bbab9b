package com.alipay.zoloz.zface.ui.utils;

/**
 * @ClassName: AnimationCallback
 * @Description: 可定制动画中确认结束后，交由业务实现
 */
public interface AnimationCallback {
    /**
     * Invoked from onAnimationEnd only when a callback was passed to updateUploadSuccess.
     */
    void onCallback();
}
