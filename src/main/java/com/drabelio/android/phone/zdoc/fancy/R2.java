/*
 * Follows the same pattern as the common table, for the scan's live feedback tips. Each getter
 * fetches the service on every call and returns an English literal when there is none; otherwise
 * it takes the override-file entry for its key, or else the packaged string.
 */
package com.drabelio.android.phone.zdoc.fancy;

import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * The lite and fancy scans' hot-reloadable tips: the ViewLoadService's value for the key, or a
 * built-in fallback when there is no service.
 */
public class R2 {

    /**
     * The same lookup as the scan table's.
     */
    public static ViewLoadService getViewLoadService() {
        // Every getter below handles a null result.
        return com.drabelio.android.phone.zdoc.scan.R2.getViewLoadService();
    }

    /**
     * Each method re-reads the lookup, so an override file written during a scan affects the next
     * tip shown.
     */
    public static class string {

        public static String zdoc_msg_stack_time() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // Keys equal the method names; an override for "zdoc_msg_stack_time" replaces this
            // text whatever the locale.
            return viewLoadService == null ? "Perfect, hold still" : viewLoadService.getString("zdoc_msg_stack_time", ZR.string.zdoc_msg_stack_time);
        }

        public static String zdoc_msg_blur() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Hold steady, the image is blurred" : viewLoadService.getString("zdoc_msg_blur", ZR.string.zdoc_msg_blur);
        }

        public static String zdoc_msg_integrity() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Keep the whole document in the frame" : viewLoadService.getString("zdoc_msg_integrity", ZR.string.zdoc_msg_integrity);
        }

        public static String zdoc_msg_occlusion() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Do not cover the document" : viewLoadService.getString("zdoc_msg_occlusion", ZR.string.zdoc_msg_occlusion);
        }

        public static String zdoc_msg_reflection() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Avoid reflections" : viewLoadService.getString("zdoc_msg_reflection", ZR.string.zdoc_msg_reflection);
        }

        public static String zdoc_msg_shadow() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Avoid shadows" : viewLoadService.getString("zdoc_msg_shadow", ZR.string.zdoc_msg_shadow);
        }

        public static String zdoc_msg_tilting() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Hold the phone flat above the document" : viewLoadService.getString("zdoc_msg_tilting", ZR.string.zdoc_msg_tilting);
        }

        public static String zdoc_msg_too_close() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // The two distance tips have separate keys, so each can be overridden on its own.
            return viewLoadService == null ? "Too close, move the phone away" : viewLoadService.getString("zdoc_msg_too_close", ZR.string.zdoc_msg_too_close);
        }

        public static String zdoc_msg_too_far() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // Without a service this fallback is fixed English; with a service but no override
            // entry, the packaged string follows the activity's locale.
            return viewLoadService == null ? "Too far, move the phone closer" : viewLoadService.getString("zdoc_msg_too_far", ZR.string.zdoc_msg_too_far);
        }
    }
}
