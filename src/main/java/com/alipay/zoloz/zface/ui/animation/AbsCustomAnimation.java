package com.alipay.zoloz.zface.ui.animation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义动画的基类，需要对 View 进行处理的动画类
 */
public abstract class AbsCustomAnimation extends AbsAnimation {
    /**
     * 是否初始化过
     */
    private boolean initialize = false;
    /**
     * 当前动画根 View
     */
    private View mRootView;

    /**
     * Inflates getLayoutResId() and attaches it to rootView. This is called from the constructor,
     * before subclass fields are set, so it must not depend on instance state.
     */
    public AbsCustomAnimation(Context context, ViewGroup rootView) {
        mRootView = rootView;
        if (!isInitialize()) {
            initialize = true;
            LayoutInflater.from(context).inflate(getLayoutResId(), rootView, true);
        }
    }

    /**
     * 获取当前动画的布局
     *
     * @return 当前布局
     */
    abstract public int getLayoutResId();

    /**
     * 判断当前动画是否被初始化过
     *
     * @return true 已经初始化过
     */
    protected boolean isInitialize() {
        return initialize;
    }

    /**
     * 根据当前跟布局搜索对应的 View
     *
     * @param id View 对应的 ID
     * @param <T> View 的 Class
     * @return 该 Id 对应的 View
     */
    public <T extends View> T findViewById(int id) {
        // Searches the whole root passed in, not only the inflated layout.
        return mRootView.findViewById(id);
    }
}
