/*
 * Builds animation steps from a JSON configuration asset and plays them as a chain driven by
 * AnimationStatus. Every finished step reports back through onAnimationEnd: in SCAN the first step
 * of the scan group starts again, otherwise the finished step's next table, looked up by the
 * lowercased status, names the step to play, and when none is found the chain ends with showEnd
 * and the listener's onAnimationEnd. initialization must run before start or getTimeoutView, since
 * it sets up the inflater and the proxy listener. isStoped pauses the chain: stop sets it, and
 * update or start clears it and resumes.
 */
package com.alipay.zoloz.zface.ui.animation;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alipay.biometrics.common.proguard.INotProguard;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.FileUtil;
import com.alipay.mobile.security.bio.utils.StringUtil;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.ui.IAnimationManager;
import com.alipay.zoloz.zface.ui.utils.AnimationStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动画状态管理类，用于动画的加载与初始化
 */
public abstract class AnimationManager implements IAnimationManager, AbsAnimation.OnAnimationCallback, INotProguard {
    /**
     * Handler() binds to the looper of the constructing thread, and every step gets this handler,
     * so the manager should be created on the thread that owns the views.
     */
    private Handler mHandler = new Handler();
    /**
     * 当前执行的动画
     */
    private AbsAnimation mCurrentAnimation;
    /**
     * 每个编号下的第一个动画
     */
    private Map<String, AbsAnimation> mFirstAnimations = new HashMap<>();
    /**
     * 所有动画的集合
     */
    private Map<String, AbsAnimation> mAllAnimations = new HashMap<>();
    /**
     * 动画状态监听器
     */
    private OnAnimationChangeListener mAnimationStatusChange;
    /**
     * 当前的状态
     */
    private AnimationStatus mCurrentStatus = AnimationStatus.SCAN;
    /**
     * 动画 inflater
     */
    private LayoutInflater mInflater;
    /**
     * 将 Lottie 动画事件转发给当前动画的监听器
     */
    private ProxyAnimatorListener mProxyAnimatorListener;
    /**
     * 标识当前的状态是播放还是停止
     */
    private boolean isStoped = false;


    @Override
    public void setOnAnimationChangeListener(OnAnimationChangeListener listener) {
        this.mAnimationStatusChange = listener;
    }

    @Override
    public View getTimeoutView() {
        LottieAnimationView lottieView = (LottieAnimationView) mInflater.inflate(ZR.layout.kakao_garfield_timeout_view, null);
        // A garfield_alert.json under the config center's base path takes precedence; when it is
        // missing or empty the asset of the same name is used.
        String garfieldAlert = FileUtil.getJsonFromFile(lottieView.getContext(), ConfigCenter.getInstance().getBaseTargetPath()+"/garfield_alert.json");
        if(!StringUtil.isNullorEmpty(garfieldAlert)){
            lottieView.setAnimationFromJson(garfieldAlert, null);
        }else{
            lottieView.setAnimation("garfield_alert.json");
        }

        // Playback starts before the view is returned, so the caller only has to attach it.
        lottieView.playAnimation();
        return lottieView;
    }

    @Override
    public void initialization(RelativeLayout container, Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(ZR.layout.kakao_garfield_animation_view, container, true);

        LottieAnimationView animationView = container.findViewById(ZR.id.animation_view);
        mProxyAnimatorListener = new ProxyAnimatorListener();
        // Registered once on the shared Lottie view; start retargets it at each new step.
        animationView.addAnimatorListener(mProxyAnimatorListener);

        // The config is a JSON array of objects with the keys name, type (default "lottie"), json,
        // index, repeat, interrupt, next [{status, aim}] and class. A parse error is logged and
        // stops the loop, and the entries loaded before it are kept.
        try {
            // The asset name comes from the subclass; an empty asset logs an error and leaves the
            // manager with no steps, so start then plays nothing.
            String assets = FileUtil.assetsToString(context, getGarfieldConfigName());
            if (TextUtils.isEmpty(assets)) {
                Log.e("ERROR", "Please set garfield animation configuration.");
                return;
            }
            JSONArray configs = new JSONArray(assets);
            int length = configs.length();
            for (int index = 0; index < length; index++) {
                JSONObject jsonObject = configs.getJSONObject(index);
                String name = jsonObject.optString("name");
                String type = jsonObject.optString("type", "lottie");
                String json = jsonObject.optString("json");
                String animationIndex = jsonObject.optString("index");
                boolean repeat = jsonObject.optBoolean("repeat");
                boolean interrupt = jsonObject.optBoolean("interrupt");
                AbsAnimation animation = null;
                // With repeat true the step loops until stopped; otherwise a SingleAnimation is
                // built on the same view.
                if (type.equals("lottie")) {
                    if (repeat) {
                        animation = new CircleAnimation(animationView, name, json);
                    } else {
                        animation = new SingleAnimation(animationView, name, json);
                    }
                } else {
                    try {
                        // 非 Lottie 动画按配置中的类名反射创建
                        Class<?> animationClass = Class.forName(jsonObject.optString("class"));
                        animation = (AbsAnimation) animationClass.getConstructor(Context.class, ViewGroup.class)
                                .newInstance(context, container);
                    } catch (Exception e) {
                        BioLog.e(e);
                    }
                }
                if (animation != null) {
                    animation.setHandler(mHandler);
                    animation.setInterrupt(interrupt);
                    animation.setIndex(animationIndex);
                    JSONArray nextConfigs = jsonObject.optJSONArray("next");
                    if (nextConfigs != null) {
                        for (int i = 0; i < nextConfigs.length(); i++) {
                            JSONObject nextConfig = nextConfigs.getJSONObject(i);
                            // Status keys are stored as written, so they must be lowercase to
                            // match the lowercased lookup.
                            animation.addNext(nextConfig.getString("status"), nextConfig.getString("aim"));
                        }
                    }
                    animation.setOnAnimationCallback(this);
                    // A repeated name replaces the earlier step in this map.
                    mAllAnimations.put(name, animation);
                    // Only the first entry listed for an index becomes that group's entry step;
                    // for example with two entries of index "scan", the earlier one is what
                    // startScan plays.
                    if (mFirstAnimations.get(animationIndex) == null) {
                        mFirstAnimations.put(animationIndex, animation);
                    }
                }
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
    }

    @Override
    public void start() {
        // When a step is playing it is forced to stop, and its end callback, with the status now
        // SCAN, reaches startScan through realDealAnimationEnd; otherwise the flag is cleared and
        // the scan group starts at once.
        mCurrentStatus = AnimationStatus.SCAN;
        if (mCurrentAnimation != null && !isStoped) {
            mCurrentAnimation.focusStop();
        } else {
            isStoped = false;
            startScan();
        }
    }

    private void startScan() {
        // The status text is lowercased, so the scan group's index in the configuration must be
        // "scan".
        final String scan = mCurrentStatus.toString().toLowerCase();
        AbsAnimation animation = mFirstAnimations.get(scan);
        start(animation);
    }

    protected void start(AbsAnimation animation) {
        if (animation == null || isStoped) {
            return;
        }
        mCurrentAnimation = animation;
        AbsAnimation firstAnimation = mFirstAnimations.get(mCurrentStatus.toString().toLowerCase());
        //当前动画为当前状态的首个动画时
        if (mCurrentAnimation == firstAnimation) {
            //动画状态同步
            if (mAnimationStatusChange != null) {
                mAnimationStatusChange.onStatusChange(mCurrentStatus);
            }
        }
        mProxyAnimatorListener.setAnimation(animation);
        animation.start();
    }

    public AnimationStatus getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void stop() {
        // The flag is set before the forced stop, so an end callback that follows is ignored by
        // onAnimationEnd.
        isStoped = true;
        if (mCurrentAnimation != null) {
            mCurrentAnimation.focusStop();
        }
    }

    @Override
    public void update(AnimationStatus status) {
        // While stopped the chain resumes at once from the current step's next table, or from
        // scan; while playing the current step gets a plain stop, which honors its interrupt flag,
        // and its end callback picks the next step for the new status.
        this.mCurrentStatus = status;
        boolean recover = isStoped;
        isStoped = false;
        if (recover) {
            realDealAnimationEnd();
        } else {
            if (mCurrentAnimation != null) {
                mCurrentAnimation.stop();
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        if (isStoped) {
            return;
        }
        realDealAnimationEnd();
    }

    private void realDealAnimationEnd() {
        if (AnimationStatus.SCAN == mCurrentStatus) {
            startScan();
            return;
        }
        AbsAnimation lastAnimation = mCurrentAnimation;
        if (lastAnimation != null) {
            String nextAnimationName = lastAnimation.getNextAnimation(mCurrentStatus.toString().toLowerCase());
            mCurrentAnimation = mAllAnimations.get(nextAnimationName);
            if (mCurrentAnimation == null) {
                // The last step shows its final frame before the listener hears that the chain has
                // ended.
                lastAnimation.showEnd();
                mAnimationStatusChange.onAnimationEnd();
            } else {
                start(mCurrentAnimation);
            }
        }

    }

    /**
     * 得到 Garfield 配置表名称
     */
    abstract protected String getGarfieldConfigName();

}
