/*
 * Maps resource ids from the builder module's generated R into one nested class per resource type.
 * Code in this scan package can then write ZR.string.zdoc_title without importing that R. No logic
 * runs beyond the field initializers. The JVM initializes each nested class on its first use, and
 * all of that class's fields are copied from R at that moment. The copied ints are handed to
 * Android resource APIs, and the styleable arrays and indexes pair with the attr ids to read
 * custom view attributes.
 */
package com.drabelio.android.phone.zdoc.scan;

import com.drabelio.builder.R;

/**
 * Gives this package its own names for resources declared in com.drabelio.builder.R. Each field only
 * copies the same-named field of that R. Renaming or deleting a resource there breaks the matching
 * line here at compile time.
 */
public final class ZR {

   
    /**
     * Attribute ids for the custom view attributes. By name, the four from z_line_color to
     * z_mask_invisible_height belong to the DefaultMaskView styleable below, and the last two
     * belong to MessageView.
     */
    public static final class attr {
        public static int z_line_color = R.attr.z_line_color;
        public static int z_mask_background = R.attr.z_mask_background;
        public static int z_mask_bottom_margin = R.attr.z_mask_bottom_margin;
        public static int z_mask_invisible_height = R.attr.z_mask_invisible_height;
        public static int z_message_view_custom = R.attr.z_message_view_custom;
        /**
         * z_showPress keeps its camel case because a generated R field carries the declared
         * resource name exactly, so this name must match it character for character.
         */
        public static int z_showPress = R.attr.z_showPress;
    }

   
    /**
     * Holds a single boolean resource id. The flag itself comes from Resources.getBoolean, which
     * picks the value for the qualifiers of the current configuration, such as screen size or
     * orientation.
     */
    public static final class bool {
        public static int zdoc_frame_corner = R.bool.zdoc_frame_corner;
    }

   
    /**
     * Color resource ids, not ARGB values. Passing one of these ints straight to a method that
     * expects a color, such as Paint.setColor, paints whatever color the id's bits happen to form.
     * Each one must first go through Context.getColor or ContextCompat.getColor, and one id can
     * yield a different color under another configuration.
     */
    public static final class color {
        public static int gcash_pinkblue = R.color.gcash_pinkblue;
        public static int z_black = R.color.z_black;
        public static int z_black_60 = R.color.z_black_60;
        public static int z_blue = R.color.z_blue;
        public static int z_blue_50 = R.color.z_blue_50;
        public static int z_grey = R.color.z_grey;
        public static int z_grey_2 = R.color.z_grey_2;
        public static int z_white_50 = R.color.z_white_50;
        public static int zdoc_confirm_btn_normal_color = R.color.zdoc_confirm_btn_normal_color;
        public static int zdoc_confirm_btn_press_color = R.color.zdoc_confirm_btn_press_color;
        public static int zdoc_frame_bg_color = R.color.zdoc_frame_bg_color;
        public static int zdoc_frame_tips_color = R.color.zdoc_frame_tips_color;
        public static int zdoc_line_color = R.color.zdoc_line_color;
        public static int zdoc_line_color_light = R.color.zdoc_line_color_light;
        public static int zdoc_line_cornor_color = R.color.zdoc_line_cornor_color;
        public static int zdoc_message_tips_color = R.color.zdoc_message_tips_color;
        public static int zdoc_message_view_bg_color = R.color.zdoc_message_view_bg_color;
        public static int zdoc_retake_bg = R.color.zdoc_retake_bg;
        public static int zdoc_retake_border_color = R.color.zdoc_retake_border_color;
        public static int zdoc_retake_text_color = R.color.zdoc_retake_text_color;
        public static int zdoc_scan_confirm_bg_color = R.color.zdoc_scan_confirm_bg_color;
        public static int zdoc_scan_frame_tips_color = R.color.zdoc_scan_frame_tips_color;
        public static int zdoc_scan_retake_bg = R.color.zdoc_scan_retake_bg;
        public static int zdoc_scan_retake_border_color = R.color.zdoc_scan_retake_border_color;
        public static int zdoc_scan_retake_text_color = R.color.zdoc_scan_retake_text_color;
        public static int zdoc_scan_submit_bg = R.color.zdoc_scan_submit_bg;
        public static int zdoc_scan_submit_border_color = R.color.zdoc_scan_submit_border_color;
        public static int zdoc_scan_submit_text_color = R.color.zdoc_scan_submit_text_color;
        public static int zdoc_submit_bg = R.color.zdoc_submit_bg;
        public static int zdoc_submit_border_color = R.color.zdoc_submit_border_color;
        public static int zdoc_submit_text_color = R.color.zdoc_submit_text_color;
    }

   
    /**
     * Dimension resource ids. Resources.getDimensionPixelSize turns one into pixels for the
     * current screen density, so a value declared as 10dp comes back as 30 on a 3.0-density screen
     * and as 20 on a 2.0-density screen.
     */
    public static final class dimen {
        public static int message_view_text_content_padding = R.dimen.message_view_text_content_padding;
        public static int operation_height = R.dimen.operation_height;
        public static int take_photo_border_size = R.dimen.take_photo_border_size;
        public static int take_photo_center_inset_size = R.dimen.take_photo_center_inset_size;
        public static int take_photo_center_size = R.dimen.take_photo_center_size;
        public static int take_photo_size = R.dimen.take_photo_size;
    }

   
    /**
     * Drawable resource ids, resolved with ContextCompat.getDrawable or applied by id through
     * View.setBackgroundResource or ImageView.setImageResource. Each getDrawable call returns its
     * own Drawable object. Objects loaded from the same resource can still share constant state
     * until mutate() is called on one of them.
     */
    public static final class drawable {
        public static int btn_normal = R.drawable.btn_normal;
        public static int btn_pressed = R.drawable.btn_pressed;
        public static int button_select = R.drawable.button_select;
        public static int ic_zdoc_chip = R.drawable.ic_zdoc_chip;
        public static int ic_zdoc_face = R.drawable.ic_zdoc_face;
        public static int ic_zdoc_face_highlight = R.drawable.ic_zdoc_face_highlight;
        public static int zdoc_bg_remind_title = R.drawable.zdoc_bg_remind_title;
        public static int zdoc_confirm_bg = R.drawable.zdoc_confirm_bg;
        public static int zdoc_hightlight_bg_remind_title = R.drawable.zdoc_hightlight_bg_remind_title;
        public static int zdoc_retake_bg = R.drawable.zdoc_retake_bg;
        public static int zdoc_take_photo_btn_bg = R.drawable.zdoc_take_photo_btn_bg;
    }

   
    /**
     * View ids looked up with findViewById in a hierarchy inflated from the layouts below, which
     * returns null when no view in the searched tree carries the id. These fields are static but
     * not final, so they are not compile-time constants. A switch on view.getId() cannot use them
     * as case labels, and the comparison has to be an if/else chain.
     */
    public static final class id {
        public static int btn_X = R.id.btn_X;
        public static int btn_X_label = R.id.btn_X_label;
        public static int btn_ok = R.id.btn_ok;
        public static int btn_press = R.id.btn_press;
        public static int iv_photo = R.id.iv_photo;
        public static int layout_mask_view = R.id.layout_mask_view;
        public static int layout_message = R.id.layout_message;
        public static int layout_root = R.id.layout_root;
        public static int layout_titlebar = R.id.layout_titlebar;
        public static int message_opt_layout = R.id.message_opt_layout;
        public static int remind_text = R.id.remind_text;
        public static int remind_text_hint = R.id.remind_text_hint;
        public static int surface = R.id.surface;
        public static int tv_branding = R.id.tv_branding;
        public static int tv_confirm_msg = R.id.tv_confirm_msg;
        public static int tv_main_message = R.id.tv_main_message;
        public static int zdoc_capture = R.id.zdoc_capture;
        public static int zdoc_submit_text = R.id.zdoc_submit_text;
    }

   
    /**
     * Layout resource ids passed to LayoutInflater.inflate or Activity.setContentView. Each
     * inflate call builds a fresh view hierarchy, and the child views in it are then found through
     * the ids in the id class above.
     */
    public static final class layout {
        public static int layout_manual_stand_frame = R.layout.layout_manual_stand_frame;
        public static int layout_message = R.layout.layout_message;
        public static int layout_scan_message_2 = R.layout.layout_scan_message_2;
        public static int layout_zdoc_scan = R.layout.layout_zdoc_scan;
    }

   
    /**
     * String resource ids, which Context.getString resolves for the current locale. The
     * getString(id, args) overload formats the text by String.format rules, so text with
     * placeholders needs matching arguments or a MissingFormatArgumentException is thrown.
     */
    public static final class string {
        public static int alert_interrupt_error_msg = R.string.alert_interrupt_error_msg;
        public static int alert_interrupt_error_title = R.string.alert_interrupt_error_title;
        public static int alert_timeout_error_msg = R.string.alert_timeout_error_msg;
        public static int main_big_frame_msg_default = R.string.main_big_frame_msg_default;
        public static int main_big_frame_msg_default_back = R.string.main_big_frame_msg_default_back;
        public static int main_big_frame_msg_default_front = R.string.main_big_frame_msg_default_front;
        public static int main_message_default = R.string.main_message_default;
        public static int main_message_default_back = R.string.main_message_default_back;
        public static int main_message_default_front = R.string.main_message_default_front;
        public static int scan_hint_btn_got = R.string.scan_hint_btn_got;
        public static int zdoc_auto_scanning = R.string.zdoc_auto_scanning;
        public static int zdoc_blur_msg = R.string.zdoc_blur_msg;
        public static int zdoc_blur_title = R.string.zdoc_blur_title;
        public static int zdoc_camera_permission_msg = R.string.zdoc_camera_permission_msg;
        public static int zdoc_camera_permission_not_allow = R.string.zdoc_camera_permission_not_allow;
        public static int zdoc_camera_permission_settings = R.string.zdoc_camera_permission_settings;
        public static int zdoc_camera_permission_title = R.string.zdoc_camera_permission_title;
        public static int zdoc_capture = R.string.zdoc_capture;
        public static int zdoc_confirm = R.string.zdoc_confirm;
        public static int zdoc_dialog_close = R.string.zdoc_dialog_close;
        public static int zdoc_dialog_retry = R.string.zdoc_dialog_retry;
        public static int zdoc_expired_document_msg = R.string.zdoc_expired_document_msg;
        public static int zdoc_expired_document_title = R.string.zdoc_expired_document_title;
        public static int zdoc_exposure_msg = R.string.zdoc_exposure_msg;
        public static int zdoc_exposure_title = R.string.zdoc_exposure_title;
        public static int zdoc_hint_x = R.string.zdoc_hint_x;
        public static int zdoc_hint_x_more = R.string.zdoc_hint_x_more;
        public static int zdoc_hint_y = R.string.zdoc_hint_y;
        public static int zdoc_hint_y_more = R.string.zdoc_hint_y_more;
        public static int zdoc_imperfect_msg = R.string.zdoc_imperfect_msg;
        public static int zdoc_imperfect_title = R.string.zdoc_imperfect_title;
        public static int zdoc_msg_blur = R.string.zdoc_msg_blur;
        public static int zdoc_msg_integrity = R.string.zdoc_msg_integrity;
        public static int zdoc_msg_no_card = R.string.zdoc_msg_no_card;
        public static int zdoc_msg_occlusion = R.string.zdoc_msg_occlusion;
        public static int zdoc_msg_reflection = R.string.zdoc_msg_reflection;
        public static int zdoc_msg_shadow = R.string.zdoc_msg_shadow;
        public static int zdoc_msg_stack_time = R.string.zdoc_msg_stack_time;
        public static int zdoc_msg_tilting = R.string.zdoc_msg_tilting;
        public static int zdoc_msg_too_close = R.string.zdoc_msg_too_close;
        public static int zdoc_msg_too_far = R.string.zdoc_msg_too_far;
        public static int zdoc_no_document_msg = R.string.zdoc_no_document_msg;
        public static int zdoc_no_document_title = R.string.zdoc_no_document_title;
        public static int zdoc_noface_msg = R.string.zdoc_noface_msg;
        public static int zdoc_noface_title = R.string.zdoc_noface_title;
        public static int zdoc_processing = R.string.zdoc_processing;
        public static int zdoc_retry = R.string.zdoc_retry;
        public static int zdoc_retry_max_got_it = R.string.zdoc_retry_max_got_it;
        public static int zdoc_retry_max_msg = R.string.zdoc_retry_max_msg;
        public static int zdoc_retry_max_title = R.string.zdoc_retry_max_title;
        public static int zdoc_scan_confirm_detail = R.string.zdoc_scan_confirm_detail;
        public static int zdoc_scan_hold = R.string.zdoc_scan_hold;
        public static int zdoc_scan_light_hold = R.string.zdoc_scan_light_hold;
        public static int zdoc_scan_rotation_left = R.string.zdoc_scan_rotation_left;
        public static int zdoc_scan_rotation_up = R.string.zdoc_scan_rotation_up;
        public static int zdoc_scan_task_finish = R.string.zdoc_scan_task_finish;
        public static int zdoc_scan_tips_detail = R.string.zdoc_scan_tips_detail;
        public static int zdoc_scan_vertical_take = R.string.zdoc_scan_vertical_take;
        public static int zdoc_submit = R.string.zdoc_submit;
        public static int zdoc_success = R.string.zdoc_success;
        public static int zdoc_title = R.string.zdoc_title;
        public static int zdoc_unknow_msg = R.string.zdoc_unknow_msg;
        public static int zdoc_unknow_title = R.string.zdoc_unknow_title;
        public static int zdoc_user_cancel_msg = R.string.zdoc_user_cancel_msg;
        public static int zdoc_user_cancel_quit = R.string.zdoc_user_cancel_quit;
        public static int zdoc_user_cancel_stay = R.string.zdoc_user_cancel_stay;
        public static int zdoc_user_cancel_title = R.string.zdoc_user_cancel_title;
        public static int zdoc_wrong_document_msg = R.string.zdoc_wrong_document_msg;
        public static int zdoc_wrong_document_title = R.string.zdoc_wrong_document_title;
        public static int drabelio_brand = R.string.drabelio_brand;
    }

   
    /**
     * Data for reading custom attributes. A view passes an array such as DefaultMaskView to
     * obtainStyledAttributes, reads each value from the returned TypedArray at the matching index
     * field, and then calls recycle on the TypedArray.
     */
    public static final class styleable {
        /**
         * Only the array reference is copied, so this field and R.styleable.DefaultMaskView name
         * the same int array. Changing an element through either name changes it for both.
         */
        public static int[] DefaultMaskView = R.styleable.DefaultMaskView;
        /**
         * A position within the DefaultMaskView array, not an attribute id. For example,
         * getColor(DefaultMaskView_z_line_color, fallback) on the TypedArray reads the
         * z_line_color value. Passing ZR.attr.z_line_color in that spot would supply a different
         * number and not read that slot.
         */
        public static int DefaultMaskView_z_line_color = R.styleable.DefaultMaskView_z_line_color;
        public static int DefaultMaskView_z_mask_background = R.styleable.DefaultMaskView_z_mask_background;
        public static int DefaultMaskView_z_mask_bottom_margin = R.styleable.DefaultMaskView_z_mask_bottom_margin;
        public static int DefaultMaskView_z_mask_invisible_height = R.styleable.DefaultMaskView_z_mask_invisible_height;
        /**
         * Used the same way for the message view's two attributes. Its index fields count
         * positions within this array only, so mixing them with a TypedArray obtained for
         * DefaultMaskView reads unrelated slots.
         */
        public static int[] MessageView = R.styleable.MessageView;
        public static int MessageView_z_message_view_custom = R.styleable.MessageView_z_message_view_custom;
        public static int MessageView_z_showPress = R.styleable.MessageView_z_showPress;
    }
}
