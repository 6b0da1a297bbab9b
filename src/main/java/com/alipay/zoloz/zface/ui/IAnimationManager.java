package com.alipay.zoloz.zface.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.zoloz.zface.ui.utils.AnimationStatus;

/**
 * 动画管理接口，实现该接口中定义的方法以完成动画效果
 */
public interface IAnimationManager {
    /**
     * 动画状态变更时通知回调
     */
    interface OnAnimationChangeListener {
        /**
         * 动画状态变更
         */
        void onStatusChange(AnimationStatus status);

        /**
         * 动画播放完成
         */
        void onAnimationEnd();
    }


    /**
     * 设置动画状态变更监听器
     */
    void setOnAnimationChangeListener(OnAnimationChangeListener listener);

    /**
     * 根据动画 JSON 文件初始化
     *
     * @param container 容器
     */
    void initialization(RelativeLayout container, Context context);

    /**
     * 根据状态更新动画
     */
    void update(AnimationStatus status);

    /**
     * 返回超时动画
     */
    View getTimeoutView();

    /**
     * 开始动画
     */
    void start();

    /**
     * 停止动画
     */
    void stop();
}
