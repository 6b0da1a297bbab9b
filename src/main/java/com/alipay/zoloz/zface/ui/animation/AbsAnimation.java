/*
 * Base for one step of a status-driven animation chain. Each step carries a group index, a table
 * from status names to the name of the step that follows, a flag for whether stop cuts playback
 * short, the handler it posts to, and a callback it calls when it finishes. The Animator listener
 * methods are empty here so subclasses override only the events they need.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.animation.Animator;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画的抽象类，所有的动画类都必须继承该类，并且实现相应的方法
 */
public abstract class AbsAnimation implements Animator.AnimatorListener {
    /**
     * 动画完成时通知回调
     */
    public interface OnAnimationCallback {
        /**
         * 动画播放完成时的回调
         */
        void onAnimationEnd();
    }

    /**
     * 存储下一个动画的对应关系
     */
    private Map<String, String> mNextAnimations = new HashMap<>();
    /**
     * stop 时是否立即中断动画
     */
    protected boolean isInterrupt = false;

    /**
     * 将当前Animation的主线程Handler传过来，非必要情况不允许使用子线程Handler
     */
    protected Handler mHandler;

    /**
     * 表示该动画的编号
     */
    private String index;

    /**
     * 动画播放完时的监听
     */
    protected OnAnimationCallback mOnAnimationCallback;

    /**
     * 设置是否中断当前动画
     *
     * @param isInterrupt 是否中断当前动画
     */
    public void setInterrupt(boolean isInterrupt) {
        this.isInterrupt = isInterrupt;
    }

    /**
     * 将当前的主线程 Handler 传递过来
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * 设置下一个态对应的动画
     */
    public void addNext(String status, String aim) {
        // Keys are stored exactly as given, while getNextAnimation looks them up lowercased, so a
        // key such as "Success" is never matched; keys must be lowercase.
        this.mNextAnimations.put(status, aim);
    }

    /**
     * 获取动画的编号，必须跟 AnimationManager 中的对应起来
     */
    public String getIndex() {
        return index;
    }

    /**
     * 设置动画的编号
     */
    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * 设置动画播放结束时的监听
     */
    public void setOnAnimationCallback(OnAnimationCallback callback) {
        this.mOnAnimationCallback = callback;
    }

    /**
     * 强制中断动画
     */
    public void focusStop() {
        // The saved flag is restored after stop, so forcing an interrupt here does not change how
        // a later plain stop behaves.
        boolean interrupt = isInterrupt;
        isInterrupt = true;
        stop();
        isInterrupt = interrupt;
    }

    /**
     * 跟据状态获取下一次该执行哪个动画
     *
     * @param status 当前动画的状态
     * @return 下一次要执行的动画
     */
    public String getNextAnimation(String status) {
        // A null status throws; a status with no entry falls back to the "none" entry, and when
        // that is missing too the result is null.
        String nextAnimation = mNextAnimations.get(status.toLowerCase());
        if (TextUtils.isEmpty(nextAnimation)) {
            nextAnimation = mNextAnimations.get("none");
        }
        return nextAnimation;
    }

    /**
     * 动画启动
     */
    public abstract void start();

    /**
     * 动画停止
     */
    public abstract void stop();

    /**
     * 显示动画最终的界面
     */
    public void showEnd() {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }


    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }
}
