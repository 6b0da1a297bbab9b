package com.alipay.zoloz.zface.ui.animation;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.ConfigCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for animations that play a Lottie JSON file, loaded from the config target directory or
 * else from the bundled assets.
 */
public abstract class LottieAnimation extends AbsAnimation {

    protected LottieAnimationView mAnimationView;
    protected Context mContext;

    private String name;
    protected String jsonName;

    public LottieAnimation(LottieAnimationView animationView, String name, String jsonName) {
        mAnimationView = animationView;
        mContext = animationView.getContext();

        this.name = name;
        this.jsonName = jsonName;
    }

    /**
     * The file name is built from jsonName, for example "face" gives "face.json".
     */
    public String getJsonFileName() {
        return jsonName + ".json";
    }


    @Override
    public void showEnd() {
        super.showEnd();
        mAnimationView.setVisibility(View.VISIBLE);
    }

    public InputStream getJsonInputStream(Context context) {
        try {
            // Reads from the configured base path first, for example base + "/face.json".
            File file = new File(ConfigCenter.getInstance().getBaseTargetPath() + "/" + getJsonFileName());
            return new FileInputStream(file);
        } catch (IOException e) {
            BioLog.e(e);
            // A missing or unreadable file returns null, which makes getLottieTask fall back to
            // the asset of the same name.
            return null;
        }
    }

    protected LottieTask<LottieComposition> getLottieTask() {
        // The stream opened here is the one parsed. It has no cache key, so Lottie reads and closes
        // it on each load; a cached key would hand back the cached task and leave it open.
        InputStream jsonInputStream = getJsonInputStream(mAnimationView.getContext());
        if (jsonInputStream != null)
            return LottieCompositionFactory.fromJsonInputStream(jsonInputStream, null);
        else
            return LottieCompositionFactory.fromAsset(mAnimationView.getContext(), getJsonFileName());
    }
}
