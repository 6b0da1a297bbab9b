/*
 * Resolves UI drawables, colors and strings for the document-scan screens through a
 * ViewLoadService and falls back to built-in values. getViewLoadService takes the service from the
 * active BioServiceManager instance, or else a local service bound to ConfigCenter's application
 * context. Each getter in the nested drawable, color and string classes calls it anew. It then
 * asks the service for the resource by a name key plus the matching ZR id. When no service is
 * obtained, drawables come back null, colors as fixed ints and strings as English literals, and
 * because nothing is cached, a service that shows up later is used on the next call.
 */
package com.drabelio.android.phone.zdoc.scan;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * Holds only static members. Its nested classes mirror the ZR resource groups, and in each entry
 * the method name, the name key and the ZR field share one name. Keeping the three in step makes
 * the service and the local id refer to the same resource.
 */
public class R2 {

    // Uses the local service when no BioServiceManager instance is active.
    public static ViewLoadService getViewLoadService(){
        ViewLoadService viewLoadService;
        if (BioServiceManager.getCurrentInstance() == null) {
            // Without an application context no local service can be requested, so null is
            // returned and every getter uses its literal fallback.
            if (ConfigCenter.getInstance().getApplicationContext() == null) {
                return null;
            }
            // The local service is requested again on every call.
            viewLoadService = BioServiceManager.getLocalService(ConfigCenter.getInstance().getApplicationContext(), ViewLoadService.class);
        } else {
            // Whatever getBioService returns is passed back unchanged, and getters treat a null
            // result just like the missing-context case.
            viewLoadService = BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
        }
        return viewLoadService;
    }

    /**
     * Drawable getters have no packaged fallback and return null when no service is found, so
     * callers must handle a missing drawable.
     */
    public static class drawable{

        public static Drawable ic_zdoc_face_highlight(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return null;
            }
            // The name key and the ZR id are passed together, e.g. "ic_zdoc_face_highlight" with
            // ZR.drawable.ic_zdoc_face_highlight. How the service chooses between them is up to
            // ViewLoadService.
            return viewLoadService.getDrawable("ic_zdoc_face_highlight",ZR.drawable.ic_zdoc_face_highlight);
        }

        public static Drawable ic_zdoc_face(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return null;
            }
            // Same pattern as the highlight variant: a null service gives null, otherwise the
            // service decides the drawable.
            return viewLoadService.getDrawable("ic_zdoc_face",ZR.drawable.ic_zdoc_face);
        }

        public static Drawable ic_zdoc_chip(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return null;
            }
            // This is the last drawable entry. A new one must add a matching ZR.drawable field and
            // use the same string key.
            return viewLoadService.getDrawable("ic_zdoc_chip",ZR.drawable.ic_zdoc_chip);
        }
    }

    public static class integer{
    }

    public static class bool{
    }

    /**
     * Color fallbacks are raw signed ints of the kind setTextColor and setBackgroundColor accept.
     * Several entries share one fallback: submit background, submit border, retake border and
     * retake text all return -16751361.
     */
    public static class color{
        /**
         * With a service the value comes entirely from getColor. The literal is used only when
         * getViewLoadService returned null.
         */
        public static int zdoc_scan_submit_bg(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -16751361;
            }
            return viewLoadService.getColor("zdoc_scan_submit_bg",ZR.color.zdoc_scan_submit_bg);
        }

        /**
         * Shares the -16751361 fallback with the submit background, so without a service the two
         * look the same.
         */
        public static int zdoc_scan_submit_border_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -16751361;
            }
            return viewLoadService.getColor("zdoc_scan_submit_border_color",ZR.color.zdoc_scan_submit_border_color);
        }

        /**
         * ScanMessageViewRender applies this to the submit button text. Its fallback of -1 is the
         * same as those of the confirm and retake backgrounds.
         */
        public static int zdoc_scan_submit_text_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -1;
            }
            return viewLoadService.getColor("zdoc_scan_submit_text_color",ZR.color.zdoc_scan_submit_text_color);
        }

        /**
         * Falls back to -1, like the submit text and retake background.
         */
        public static int zdoc_scan_confirm_bg_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -1;
            }
            return viewLoadService.getColor("zdoc_scan_confirm_bg_color",ZR.color.zdoc_scan_confirm_bg_color);
        }

        /**
         * This is the only color here whose fallback is -16777216, so it differs from every other
         * entry when no service exists.
         */
        public static int zdoc_scan_frame_tips_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -16777216;
            }
            return viewLoadService.getColor("zdoc_scan_frame_tips_color",ZR.color.zdoc_scan_frame_tips_color);
        }

        /**
         * Falls back to -1, the same as the confirm background.
         */
        public static int zdoc_scan_retake_bg(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -1;
            }
            return viewLoadService.getColor("zdoc_scan_retake_bg",ZR.color.zdoc_scan_retake_bg);
        }

        /**
         * Shares -16751361 with the submit colors, so with no service the retake and submit
         * borders match.
         */
        public static int zdoc_scan_retake_border_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -16751361;
            }
            return viewLoadService.getColor("zdoc_scan_retake_border_color",ZR.color.zdoc_scan_retake_border_color);
        }

        /**
         * ScanMessageViewRender uses this for the retry button text. Without a service it shares
         * the -16751361 fallback of the submit background and border colors.
         */
        public static int zdoc_scan_retake_text_color(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return -16751361;
            }
            return viewLoadService.getColor("zdoc_scan_retake_text_color",ZR.color.zdoc_scan_retake_text_color);
        }

    }

    /**
     * String getters return the service's text when a service exists. Otherwise they return an
     * inline English literal, which is the same whatever the device locale.
     */
    public static class string{

        public static String zdoc_scan_task_finish(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Scan success";
            }
            // Key and ZR field share the method's name, as in every string entry.
            return viewLoadService.getString("zdoc_scan_task_finish",ZR.string.zdoc_scan_task_finish);
        }

        /**
         * The fallback is returned only when no service is found. A service-provided string
         * replaces it completely.
         */
        public static String zdoc_scan_vertical_take(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Automatically scans when frame turns blue";
            }
            return viewLoadService.getString("zdoc_scan_vertical_take",ZR.string.zdoc_scan_vertical_take);
        }

        /**
         * zdoc_scan_rotation_up and zdoc_scan_rotation_left form a pair that differ only in
         * direction. Each has its own key and ZR field.
         */
        public static String zdoc_scan_rotation_up(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Lift the phone up,adjust ID in the frame";
            }
            return viewLoadService.getString("zdoc_scan_rotation_up",ZR.string.zdoc_scan_rotation_up);
        }

        public static String zdoc_scan_rotation_left(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Lift the phone to the left,adjust ID in the frame";
            }
            return viewLoadService.getString("zdoc_scan_rotation_left",ZR.string.zdoc_scan_rotation_left);
        }

        /**
         * zdoc_scan_light_hold and zdoc_scan_hold have the same fallback text but separate keys,
         * so a service can give them different texts.
         */
        public static String zdoc_scan_light_hold(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Hols on,scan is in progress";
            }
            return viewLoadService.getString("zdoc_scan_light_hold",ZR.string.zdoc_scan_light_hold);
        }

        public static String zdoc_scan_hold(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Hols on,scan is in progress";
            }
            return viewLoadService.getString("zdoc_scan_hold",ZR.string.zdoc_scan_hold);
        }

        /**
         * zdoc_hint_x and zdoc_hint_y each have a short form and a _more form. The _more getters
         * return the longer instruction text.
         */
        public static String zdoc_hint_x(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "tilt upwards by 30?";
            }
            return viewLoadService.getString("zdoc_hint_x",ZR.string.zdoc_hint_x);
        }

        public static String zdoc_hint_x_more(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                // Two literals are joined with + into one message. The result is a single string,
                // like the other fallbacks.
                return "According to regulatory requirements," +
                        " please tilt the phone up 30?to take photos";
            }
            return viewLoadService.getString("zdoc_hint_x_more",ZR.string.zdoc_hint_x_more);
        }

        /**
         * Same structure as zdoc_hint_x, with its own key and ZR field.
         */
        public static String zdoc_hint_y(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Tilt to the left by 30?";
            }
            return viewLoadService.getString("zdoc_hint_y",ZR.string.zdoc_hint_y);
        }

        public static String zdoc_hint_y_more(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                // Built from two joined literals, like zdoc_hint_x_more.
                return "According to regulatory requirements," +
                        " please tilt your phone 30? to the left to take photos";
            }
            return viewLoadService.getString("zdoc_hint_y_more",ZR.string.zdoc_hint_y_more);
        }

        /**
         * The button caption has no zdoc_ prefix, and its key and ZR field follow the method name
         * exactly.
         */
        public static String scan_hint_btn_got(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Got it";
            }
            return viewLoadService.getString("scan_hint_btn_got",ZR.string.scan_hint_btn_got);
        }

        /**
         * Also joins two literals into a single fallback string.
         */
        public static String zdoc_scan_confirm_detail(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Make sure your ID is fully visible," +
                        " glare free and not blurred.";
            }
            return viewLoadService.getString("zdoc_scan_confirm_detail",ZR.string.zdoc_scan_confirm_detail);
        }

        /**
         * Each call looks up the service again, so a text that changes while scanning follows the
         * current service.
         */
        public static String zdoc_auto_scanning(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "Scaning?";
            }
            return viewLoadService.getString("zdoc_auto_scanning",ZR.string.zdoc_auto_scanning);
        }

        /**
         * The zdoc_msg_* entries from here on form one group. Each falls back to a short word or
         * two.
         */
        public static String zdoc_msg_no_card(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "no card";
            }
            return viewLoadService.getString("zdoc_msg_no_card",ZR.string.zdoc_msg_no_card);
        }

        public static String zdoc_msg_too_far(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "too far";
            }
            return viewLoadService.getString("zdoc_msg_too_far",ZR.string.zdoc_msg_too_far);
        }

        public static String zdoc_msg_too_close(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "too close";
            }
            return viewLoadService.getString("zdoc_msg_too_close",ZR.string.zdoc_msg_too_close);
        }

        public static String zdoc_msg_integrity(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "integrity";
            }
            return viewLoadService.getString("zdoc_msg_integrity",ZR.string.zdoc_msg_integrity);
        }

        public static String zdoc_msg_tilting(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "tilting";
            }
            return viewLoadService.getString("zdoc_msg_tilting",ZR.string.zdoc_msg_tilting);
        }

        public static String zdoc_msg_shadow(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "shadow";
            }
            return viewLoadService.getString("zdoc_msg_shadow",ZR.string.zdoc_msg_shadow);
        }

        public static String zdoc_msg_occlusion(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "occlusion";
            }
            return viewLoadService.getString("zdoc_msg_occlusion",ZR.string.zdoc_msg_occlusion);
        }

        public static String zdoc_msg_reflection(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "reflection";
            }
            return viewLoadService.getString("zdoc_msg_reflection",ZR.string.zdoc_msg_reflection);
        }

        public static String zdoc_msg_blur(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "blur";
            }
            return viewLoadService.getString("zdoc_msg_blur",ZR.string.zdoc_msg_blur);
        }

        /**
         * The key and ZR field are zdoc_msg_stack_time, while the fallback reads "perfect". To
         * trace where this text is shown, search by key, not by displayed text.
         */
        public static String zdoc_msg_stack_time(){
            ViewLoadService viewLoadService = getViewLoadService();
            if(viewLoadService == null){
                return "perfect";
            }
            return viewLoadService.getString("zdoc_msg_stack_time",ZR.string.zdoc_msg_stack_time);
        }
    }
}
