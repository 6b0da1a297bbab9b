/*
 * Gives the face screens their texts and images through a ViewLoadService looked up on every call.
 * Each accessor passes a key and the matching ZR id to the service, which resolves the value. When
 * no service can be found, strings fall back to fixed English text and drawables to null. The
 * service lookup prefers the current BioServiceManager instance and otherwise uses the application
 * context from ConfigCenter.
 */
package com.alipay.zoloz.toyger;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * The face screens' hot-reloadable texts and images: the ViewLoadService's value for the key, or
 * a built-in fallback when there is no service.
 */
public class R2 {

    /**
     * Returns the current manager's service if a manager is running. Otherwise it returns a local
     * service built from ConfigCenter's application context, or null when that context is not set
     * either. Nothing is cached, so a manager that starts later is picked up on the next call.
     */
    public static ViewLoadService getViewLoadService() {
        if (BioServiceManager.getCurrentInstance() == null) {
            if (ConfigCenter.getInstance().getApplicationContext() == null) {
                return null;
            }
            return BioServiceManager.getLocalService(ConfigCenter.getInstance().getApplicationContext(),
                    ViewLoadService.class);
        }
        return BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
    }

    /**
     * Callers must handle null here, because without a service there is no fallback image.
     */
    public static class drawable {

        /**
         * The key string equals the method name and the ZR field name, so a rename has to change
         * all three together.
         */
        public static Drawable garfield_face_bg() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? null : viewLoadService.getDrawable("garfield_face_bg", ZR.drawable.garfield_face_bg);
        }

        public static Drawable garfield_x_bg() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? null : viewLoadService.getDrawable("garfield_x_bg", ZR.drawable.garfield_x_bg);
        }
    }

    /**
     * Without a service, each method returns an English literal, so text still shows before any
     * service exists.
     */
    public static class string {

        public static String zface_garfield_show_face() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // The service gets both the key and the packaged string id, and the id serves as its
            // fallback.
            return viewLoadService == null ? "Show your face" : viewLoadService.getString("zface_garfield_show_face", ZR.string.zface_garfield_show_face);
        }

        public static String zface_garfield_scan_face() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Scanning your face" : viewLoadService.getString("zface_garfield_scan_face", ZR.string.zface_garfield_scan_face);
        }

        public static String zface_processing() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Processing" : viewLoadService.getString("zface_processing", ZR.string.zface_processing);
        }

        public static String zface_challenge_end() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Done" : viewLoadService.getString("zface_challenge_end", ZR.string.zface_challenge_end);
        }

        public static String zface_timeout_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Time is up" : viewLoadService.getString("zface_timeout_title", ZR.string.zface_timeout_title);
        }

        public static String zface_timeout_msg() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // The fallback texts are hard-coded, so they are not localised when no service is
            // present.
            return viewLoadService == null ? "No face was captured in time." : viewLoadService.getString("zface_timeout_msg", ZR.string.zface_timeout_msg);
        }
    }
}
