package drabelio.ap.com.toolkit;

import com.drabelio.builder.R;

/**
 * Copies the builder module's R ids of the toolkit's resources, as the products' ZR classes do.
 */
public final class ZR {

    public static final class string {
        public static int system_error_title = R.string.system_error_title;
        public static int system_error_msg = R.string.system_error_msg;
        public static int system_error_got_it = R.string.system_error_got_it;
        public static int network_error_title = R.string.network_error_title;
        public static int network_error_msg = R.string.network_error_msg;
        public static int network_error_retry = R.string.network_error_retry;
        public static int network_error_exit = R.string.network_error_exit;
    }

    public static final class color {
        public static int title_color = R.color.title_color;
        public static int titlebar_color = R.color.titlebar_color;
        public static int titlebar_split_line_color = R.color.titlebar_split_line_color;
        public static int brand_text_color = R.color.brand_text_color;
    }

    public static final class bool {
        public static int title_bar_with_line = R.bool.title_bar_with_line;
    }

    public static final class drawable {
        public static int title_bar_back = R.drawable.title_bar_back;
    }

    public static final class style {
        public static int dialog_style = R.style.dialog_style;
    }

    public static final class id {
        public static int dialog_content_title = R.id.dialog_content_title;
        public static int dialog_content_sub_title = R.id.dialog_content_sub_title;
        public static int dialog_btn_confirm = R.id.dialog_btn_confirm;
        public static int dialog_btn_cancel = R.id.dialog_btn_cancel;
    }
}
