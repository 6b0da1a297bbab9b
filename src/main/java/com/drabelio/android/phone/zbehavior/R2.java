/*
 * Supplies UI texts and one color by resolving a ViewLoadService and asking it for the value under
 * a string key, passed together with the same-named resource id from ZR. getViewLoadService
 * prefers the current BioServiceManager instance, otherwise looks the service up locally through
 * ConfigCenter's application context, and returns null when neither exists. Every accessor calls
 * it afresh, so nothing is cached between calls. When no service is found, the accessor returns an
 * inline literal instead of going through resources. The drawable, integer and bool holders have
 * no members.
 */
package com.drabelio.android.phone.zbehavior;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * 可供热更的文案表
 */
public class R2 {

    /**
     * Asks the current BioServiceManager instance for the service when one exists; only without it
     * does it fall back to a local lookup keyed on ConfigCenter's application context.
     */
    public static ViewLoadService getViewLoadService() {
        if (BioServiceManager.getCurrentInstance() == null) {
            // With neither a current instance nor an application context there is nothing to
            // resolve against, so null goes back to the callers, which then use their inline
            // literals.
            if (ConfigCenter.getInstance().getApplicationContext() == null) {
                return null;
            }
            return BioServiceManager.getLocalService(ConfigCenter.getInstance().getApplicationContext(),
                    ViewLoadService.class);
        }
        return BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
    }

    /**
     * Empty holder, kept next to the populated string and color groups.
     */
    public static class drawable {

    }

    /**
     * Every accessor here follows one pattern: the key passed to the service equals the method's
     * own name, and the id is the ZR.string field of that same name, so a new text needs a
     * matching ZR field and an identical key string.
     */
    public static class string {

        public static String zbehavior_screen_enroll_title() {
            // Resolved on each call rather than cached, so a service that appears or goes away
            // between calls is picked up on the next call.
            final ViewLoadService viewLoadService = getViewLoadService();
            // A null service short-circuits to the inline literal, and the ZR resource id is then
            // never read.
            return viewLoadService == null ? "???" : viewLoadService.getString("zbehavior_screen_enroll_title",
                    ZR.string.zbehavior_screen_enroll_title);
        }

        public static String zbehavior_screen_verify_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "?????" : viewLoadService.getString("zbehavior_screen_verify_title",
                    ZR.string.zbehavior_screen_verify_title);
        }

        public static String zbehavior_captcha_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "????" : viewLoadService.getString("zbehavior_captcha_title",
                    ZR.string.zbehavior_captcha_title);
        }
        
        public static String zbehavior_screen_enroll_tip_1() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??????????????????????????????" : viewLoadService.getString("zbehavior_screen_enroll_tip_1",
                    ZR.string.zbehavior_screen_enroll_tip_1);
        }

        public static String zbehavior_screen_enroll_tip_2() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "?????????" : viewLoadService.getString("zbehavior_screen_enroll_tip_2",
                    ZR.string.zbehavior_screen_enroll_tip_2);
        }

        public static String zbehavior_screen_verify_tip_1() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "???????????" : viewLoadService.getString("zbehavior_screen_verify_tip_1",
                    ZR.string.zbehavior_screen_verify_tip_1);
        }
        

        public static String zbehavior_screen_enroll_fail_retry() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??????????" : viewLoadService.getString("zbehavior_screen_enroll_fail_retry",
                    ZR.string.zbehavior_screen_enroll_fail_retry);
        }

        public static String zbehavior_screen_verify_fail_retry() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "???????????" : viewLoadService.getString("zbehavior_screen_verify_fail_retry",
                    ZR.string.zbehavior_screen_verify_fail_retry);
        }

        public static String zbehavior_screen_too_short() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??????????????????" : viewLoadService.getString("zbehavior_screen_too_short",
                    ZR.string.zbehavior_screen_too_short);
        }
        
        public static String zbehavior_screen_too_long() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??????????" : viewLoadService.getString("zbehavior_screen_too_long",
                    ZR.string.zbehavior_screen_too_long);
        }

        public static String zbehavior_user_cancel_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??????" : viewLoadService.getString("zbehavior_user_cancel_title",
                    ZR.string.zbehavior_user_cancel_title);
        }
        
        public static String zbehavior_user_cancel_stay() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??" : viewLoadService.getString("zbehavior_user_cancel_stay",
                    ZR.string.zbehavior_user_cancel_stay);
        }
        

        public static String zbehavior_user_cancel_quit() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??" : viewLoadService.getString("zbehavior_user_cancel_quit",
                    ZR.string.zbehavior_user_cancel_quit);
        }
        
        
        public static String zbehavior_user_back() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "??" : viewLoadService.getString("zbehavior_user_back",
                    ZR.string.zbehavior_user_back);
        }
        
        public static String zbehavior_captcha_fail_retry() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "?????\\n" : viewLoadService.getString("zbehavior_captcha_fail_retry",
                    ZR.string.zbehavior_captcha_fail_retry);
        }
    }

    public static class color {
        /**
         * Same lookup as the string accessors but through getColor, returning an int; when no
         * service is resolved, a fixed int literal is returned instead.
         */
        public static int zbehavior_tip() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFF1677FF : viewLoadService.getColor("zbehavior_tip",
                    ZR.color.zbehavior_tip);
        }
    }

    /**
     * Empty, like drawable above and bool below.
     */
    public static class integer {
    }

    public static class bool {
    }
}
