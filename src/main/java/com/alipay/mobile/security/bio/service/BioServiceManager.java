package com.alipay.mobile.security.bio.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.security.bio.api.BioCallback;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.local.LocalService;
import com.alipay.mobile.security.bio.service.local.apsecurity.ApSecurityService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

import java.util.HashMap;
import java.util.Map;

/**
 * The bio framework's one instance for the app: it starts a product's screen for a description and
 * hands the screen's response to the caller, and it holds the services the screens look up.
 */
public class BioServiceManager {
    /**
     * The products' meta infos, found by name.
     */
    private static final String[] META_INFOS = {
            "com.drabelio.android.phone.zdoc.bean.ZdocMetaInfo",
            "com.drabelio.android.phone.zbehavior.bean.ZbehaviorMetaInfo",
            "com.alipay.zoloz.zface.bean.GarfieldCherryMetaInfo",
            "com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo"
    };

    /**
     * Replaced whenever a call brings another application context, and the services of the old
     * manager go with it.
     */
    private static BioServiceManager sInstance;

    private final Context mContext;
    private final Map<String, Class<?>> mServiceClasses = new HashMap<>();
    private final Map<String, Object> mServices = new HashMap<>();
    private BioCallback mCallback;

    private BioServiceManager(Context context) {
        mContext = context;
        putBioService(ViewLoadService.class.getName(), ViewLoadService.class);
        putBioService(BioUploadService.class.getName(), BioUploadService.class);
        putBioService(ApSecurityService.class.getName(), ApSecurityService.class);
    }

    public static BioServiceManager getCurrentInstance() {
        return sInstance;
    }

    /**
     * Starts the screen of the product whose meta info offers the description's bio type and
     * action. The manager is made once for the application. The callback gets the screen's response; with no such product it gets result 0 at
     * once.
     */
    public static synchronized void startBioActivity(Context context, BioAppDescription description, BioCallback callback) {
        Context application = context.getApplicationContext();
        ConfigCenter.getInstance().setApplicationContext(application);
        // Compared by identity, so a different application context means a new manager with new
        // services.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new BioServiceManager(application);
        }
        // A new start replaces a callback still waiting, and the earlier caller then never hears
        // back.
        sInstance.mCallback = callback;
        for (String name : META_INFOS) {
            try {
                // A new meta info is built on every call. A class that can't be loaded throws, is
                // logged, and the scan goes on with the next name.
                BioMetaInfo metaInfo = (BioMetaInfo) Class.forName(name).newInstance();
                for (BioAppDescription app : metaInfo.getApplications()) {
                    if (app.getBioType() == description.getBioType() && app.getBioAction() == description.getBioAction()) {
                        Intent intent = new Intent(context, Class.forName(app.getAppInterfaceName()));
                        // The caller's own description is passed on, not the meta info's entry
                        // that matched it.
                        intent.putExtra(BioAppDescription.class.getName(), description);
                        // Starting an activity from a context that is not an activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        return;
                    }
                }
            } catch (Exception e) {
                BioLog.e(e);
            }
        }
        // Reached when nothing matched or every match failed: the caller gets a default response
        // with success false and result 0.
        sInstance.sendResponse(new BioResponse());
    }

    /**
     * Hands the response to the caller once.
     */
    public void sendResponse(BioResponse response) {
        // Cleared before the call, so a second sendResponse, even one made from inside onResult,
        // does nothing.
        BioCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onResult(response);
        }
    }

    /**
     * A service made for the context alone, outside any manager.
     */
    public static <T> T getLocalService(Context context, Class<T> cls) {
        return create(context, cls);
    }

    /**
     * Registers a service class under a name; it is created on its first use.
     */
    public void putBioService(String name, Class<?> cls) {
        mServiceClasses.put(name, cls);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getBioService(Class<T> cls) {
        String name = cls.getName();
        Object service = mServices.get(name);
        // An unregistered class gives null and is not cached. A failed creation stores null, so it
        // is tried again on the next call.
        if (service == null && mServiceClasses.containsKey(name)) {
            service = create(mContext, mServiceClasses.get(name));
            mServices.put(name, service);
        }
        return (T) service;
    }

    /**
     * Needs a public no-arg constructor; any failure is logged and gives null.
     */
    private static <T> T create(Context context, Class<T> cls) {
        try {
            T service = cls.newInstance();
            if (service instanceof LocalService) {
                ((LocalService) service).setContext(context);
            }
            return service;
        } catch (Exception e) {
            BioLog.e(e);
            return null;
        }
    }
}
