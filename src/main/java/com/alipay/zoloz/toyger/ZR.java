/*
 * Mirrors selected ids from the builder module's R class into nested classes grouped by resource
 * kind. R2 and the face screens read these fields instead of R. The fields are static but not
 * final, so they are not compile-time constants. They are copied when each nested class is first
 * initialised, and they cannot serve as switch case labels.
 */
package com.alipay.zoloz.toyger;

import com.drabelio.builder.R;

/**
 * Copies the builder module's R ids of the face screens' resources, so the screens and R2 depend
 * on this class rather than on R directly.
 */
public final class ZR {

    /**
     * Layouts inflated by the face screens, timeout view, animation view and dialog.
     */
    public static final class layout {
        public static int activity_garfield = R.layout.activity_garfield;
        public static int activity_multiaction = R.layout.activity_multiaction;
        public static int garfield_dialog = R.layout.garfield_dialog;
        public static int kakao_garfield_timeout_view = R.layout.kakao_garfield_timeout_view;
        public static int kakao_garfield_animation_view = R.layout.kakao_garfield_animation_view;
        public static int kakao_garfield_cornor_view = R.layout.kakao_garfield_cornor_view;
    }

    /**
     * View ids looked up within those layouts; each must exist in the layout that is searched.
     */
    public static final class id {
        public static int garfield_layout_all_view = R.id.garfield_layout_all_view;
        public static int zface_surface_view = R.id.zface_surface_view;
        public static int garfield_root_view = R.id.garfield_root_view;
        public static int garfield_scene_text = R.id.garfield_scene_text;
        public static int garfield_back_btn = R.id.garfield_back_btn;
        public static int garfield_mask_view = R.id.garfield_mask_view;
        public static int zface_arrow = R.id.zface_arrow;
        public static int zface_ball_start = R.id.zface_ball_start;
        public static int zface_ball_end = R.id.zface_ball_end;
        public static int zface_ball_success = R.id.zface_ball_success;
        public static int full_bg = R.id.full_bg;
        public static int zface_circle_framelayout = R.id.zface_circle_framelayout;
        public static int zface_top_tips = R.id.zface_top_tips;
        public static int zface_algorithm_progress = R.id.zface_algorithm_progress;
        public static int face_shake = R.id.face_shake;
        public static int animation_view = R.id.animation_view;
        public static int cornor_view = R.id.cornor_view;
    }

    /**
     * Theme applied to the face activity.
     */
    public static final class style {
        public static int FaceTranslucentNoAnimationTheme = R.style.FaceTranslucentNoAnimationTheme;
    }

    /**
     * Corner radius resource for the dialog, read as a dimension at runtime.
     */
    public static final class dimen {
        public static int zface_garfield_dialog_corner = R.dimen.zface_garfield_dialog_corner;
    }

    /**
     * Animation resources for the shake effect and the corner breathing effect.
     */
    public static final class anim {
        public static int anim_garfield_shake = R.anim.anim_garfield_shake;
        public static int anim_corner_breath = R.anim.anim_corner_breath;
    }

    /**
     * The array holds the custom view's attribute ids, and GarfieldBaseView_fill_color is an index
     * into it. The two are used together when reading styled attributes.
     */
    public static final class styleable {
        public static int[] GarfieldBaseView = R.styleable.GarfieldBaseView;
        public static int GarfieldBaseView_fill_color = R.styleable.GarfieldBaseView_fill_color;
    }

    /**
     * Passed to the service in R2.drawable as the packaged fallback id.
     */
    public static final class drawable {
        public static int garfield_face_bg = R.drawable.garfield_face_bg;
        public static int garfield_x_bg = R.drawable.garfield_x_bg;
    }

    /**
     * Ids that R2.string passes to the service as the packaged fallback for each key.
     */
    public static final class string {
        public static int zface_garfield_show_face = R.string.zface_garfield_show_face;
        public static int zface_garfield_scan_face = R.string.zface_garfield_scan_face;
        public static int zface_processing = R.string.zface_processing;
        public static int zface_challenge_end = R.string.zface_challenge_end;
        public static int zface_timeout_title = R.string.zface_timeout_title;
        public static int zface_timeout_msg = R.string.zface_timeout_msg;
    }
}
