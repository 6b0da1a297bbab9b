/*
 * Four stages of the face-scan guide animation, reported in order from the initial scan to
 * success.
 */
package com.alipay.zoloz.zface.ui.utils;

public enum AnimationStatus {
    /**
     * 初始状态，引导界面
     */
    SCAN,

    /**
     * 未检测到人脸，常用提示文案举起手机
     */
    LIFT_PHONE,

    /**
     * 已检测到人脸，正在回传人脸数据
     */
    PROCESSING,

    /**
     * 已回传完人脸数据，页面跳转处理中
     */
    SUCCESS
}
