/*
 * Gathers resource ids from com.drabelio.builder.R into nested classes grouped by resource type,
 * so code in this package, R2 among it, names its layouts, views, drawables, colors, sounds and
 * strings through one place. Each field copies its R value once, when its nested class is
 * initialized. Because the fields are not final, they are plain static ints rather than
 * compile-time constants and could be reassigned at runtime.
 */
package com.drabelio.android.phone.zbehavior;

import com.drabelio.builder.R;

public final class ZR {

    public static final class drawable {
        public static int behavior_screen_bg = R.drawable.behavior_screen_bg;
        public static int behavior_screen_fg = R.drawable.behavior_screen_fg;
    }

    public static final class layout {
        public static int layout_behavior_1 = R.layout.layout_behavior_1;
        public static int layout_behavior_stand_frame = R.layout.layout_behavior_stand_frame;
    }

    public static final class id {
        public static int layout_titlebar = R.id.layout_titlebar;
        
        public static int traceView = R.id.traceView;
        public static int blankView = R.id.blankView;

        public static int imageBackground = R.id.imageBackground;
        public static int frameBackground = R.id.frameBackground;

        public static int textViewShow = R.id.textViewShow;
        public static int animation_view = R.id.animation_view;
    }

    public static final class color {
        /**
         * Read by R2.color.zbehavior_tip, which passes it to the service along with the key of the
         * same name.
         */
        public static int zbehavior_tip = R.color.zbehavior_tip;
    }
    
    public static final class raw {
        public static int behavior_beep = R.raw.behavior_beep;
    }
    
    /**
     * Field names here match R2.string's accessors and the lookup keys they pass, except
     * bio_upload_public_key, which has no R2 accessor.
     */
    public static final class string {
        public static int zbehavior_screen_enroll_title = R.string.zbehavior_screen_enroll_title;
        public static int zbehavior_screen_verify_title = R.string.zbehavior_screen_verify_title;
        public static int zbehavior_captcha_title = R.string.zbehavior_captcha_title;

        public static int zbehavior_screen_enroll_tip_1 = R.string.zbehavior_screen_enroll_tip_1;
        public static int zbehavior_screen_enroll_tip_2 = R.string.zbehavior_screen_enroll_tip_2;
        public static int zbehavior_screen_verify_tip_1 = R.string.zbehavior_screen_verify_tip_1;
        public static int zbehavior_screen_enroll_fail_retry = R.string.zbehavior_screen_enroll_fail_retry;
        public static int zbehavior_screen_verify_fail_retry = R.string.zbehavior_screen_verify_fail_retry;
        public static int zbehavior_screen_too_short = R.string.zbehavior_screen_too_short;
        public static int zbehavior_screen_too_long = R.string.zbehavior_screen_too_long;

        public static int zbehavior_user_cancel_title = R.string.zbehavior_user_cancel_title;
        public static int zbehavior_user_cancel_stay = R.string.zbehavior_user_cancel_stay;
        public static int zbehavior_user_cancel_quit = R.string.zbehavior_user_cancel_quit;

        public static int zbehavior_user_back = R.string.zbehavior_user_back;

        public static int zbehavior_captcha_fail_retry = R.string.zbehavior_captcha_fail_retry;

        public static int bio_upload_public_key = R.string.bio_upload_public_key;
    }
}
