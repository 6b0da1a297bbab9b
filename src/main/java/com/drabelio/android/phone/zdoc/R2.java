/*
 * Each getter asks for the service on every call. With none, it returns its fixed literal;
 * otherwise ViewLoadService.getColor or getString returns the override-file entry for the key or,
 * without one, the packaged resource. Nothing is cached, so a changed override file shows on the
 * next call, at the cost of reading and parsing it each time.
 */
package com.drabelio.android.phone.zdoc;

import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.android.phone.zdoc.scan.ZR;

/**
 * The document scan's common hot-reloadable resources: the ViewLoadService's value for the key, or a
 * built-in fallback when there is no service.
 */
public class R2 {

    /**
     * The same lookup as the scan table's.
     */
    public static ViewLoadService getViewLoadService() {
        // The result may be null, and every getter below checks for that before use.
        return com.drabelio.android.phone.zdoc.scan.R2.getViewLoadService();
    }

    /**
     * Colour getters return ARGB ints; an override must be a string that Color.parseColor accepts,
     * such as "#AARRGGBB".
     */
    public static class color {

        public static int zdoc_frame_bg_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // With a service present, an override entry wins over the packaged colour; the literal
            // is used only when there is no service at all.
            return viewLoadService == null ? 0xFF000000 : viewLoadService.getColor("zdoc_frame_bg_color", ZR.color.zdoc_frame_bg_color);
        }

        public static int zdoc_message_view_bg_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0x99000000 : viewLoadService.getColor("zdoc_message_view_bg_color", ZR.color.zdoc_message_view_bg_color);
        }

        public static int zdoc_message_tips_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFFFFFFFF : viewLoadService.getColor("zdoc_message_tips_color", ZR.color.zdoc_message_tips_color);
        }

        public static int zdoc_submit_text_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFFFFFFFF : viewLoadService.getColor("zdoc_submit_text_color", ZR.color.zdoc_submit_text_color);
        }

        public static int zdoc_retake_text_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // The retake text and the light line share one fallback value, but their keys differ,
            // so an override can change either one alone.
            return viewLoadService == null ? 0xFF0064FF : viewLoadService.getColor("zdoc_retake_text_color", ZR.color.zdoc_retake_text_color);
        }

        public static int zdoc_line_color_light() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFF0064FF : viewLoadService.getColor("zdoc_line_color_light", ZR.color.zdoc_line_color_light);
        }

        public static int zdoc_frame_tips_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFFFFFFFF : viewLoadService.getColor("zdoc_frame_tips_color", ZR.color.zdoc_frame_tips_color);
        }
    }

    /**
     * String getters fall back to English literals, so without a service the texts do not follow
     * the locale.
     */
    public static class string {

        public static String zdoc_capture() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // Without an override entry, the text is read through the context ViewLoadService last
            // received, which DocActivity sets to itself.
            return viewLoadService == null ? "Take a photo" : viewLoadService.getString("zdoc_capture", ZR.string.zdoc_capture);
        }

        public static String zdoc_confirm() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Is the photo clear and complete?" : viewLoadService.getString("zdoc_confirm", ZR.string.zdoc_confirm);
        }

        public static String zdoc_submit() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Submit" : viewLoadService.getString("zdoc_submit", ZR.string.zdoc_submit);
        }

        public static String zdoc_retry() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Retake" : viewLoadService.getString("zdoc_retry", ZR.string.zdoc_retry);
        }

        public static String drabelio_brand() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Powered by Drabelio" : viewLoadService.getString("drabelio_brand", ZR.string.drabelio_brand);
        }

        public static String zdoc_scan_tips_detail() {
            final ViewLoadService viewLoadService = getViewLoadService();
            // The key must match the override file's entry exactly; a misspelt key quietly gives
            // the packaged text instead.
            return viewLoadService == null ? "Keep the document inside the frame" : viewLoadService.getString("zdoc_scan_tips_detail", ZR.string.zdoc_scan_tips_detail);
        }
    }
}
