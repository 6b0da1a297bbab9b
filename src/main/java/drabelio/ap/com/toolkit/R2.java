package drabelio.ap.com.toolkit;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * The toolkit's hot-reloadable resources, read as the products' R2 classes read theirs: the
 * ViewLoadService's value for the key, or a built-in fallback when there is no service.
 */
public class R2 {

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

    public static class string {

        public static String system_error_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "System error" : viewLoadService.getString("system_error_title", ZR.string.system_error_title);
        }

        public static String system_error_msg() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Something went wrong. Please try again later." : viewLoadService.getString("system_error_msg", ZR.string.system_error_msg);
        }

        public static String system_error_got_it() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "OK" : viewLoadService.getString("system_error_got_it", ZR.string.system_error_got_it);
        }

        public static String network_error_title() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Network error" : viewLoadService.getString("network_error_title", ZR.string.network_error_title);
        }

        public static String network_error_msg() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "The network is unavailable. Check it and try again." : viewLoadService.getString("network_error_msg", ZR.string.network_error_msg);
        }

        public static String network_error_retry() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Retry" : viewLoadService.getString("network_error_retry", ZR.string.network_error_retry);
        }

        public static String network_error_exit() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? "Exit" : viewLoadService.getString("network_error_exit", ZR.string.network_error_exit);
        }
    }

    public static class color {

        public static int title_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFF333333 : viewLoadService.getColor("title_color", ZR.color.title_color);
        }

        public static int titlebar_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFFFFFFFF : viewLoadService.getColor("titlebar_color", ZR.color.titlebar_color);
        }

        public static int titlebar_split_line_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFFE5E5E5 : viewLoadService.getColor("titlebar_split_line_color", ZR.color.titlebar_split_line_color);
        }

        public static int brand_text_color() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? 0xFF999999 : viewLoadService.getColor("brand_text_color", ZR.color.brand_text_color);
        }
    }

    public static class bool {

        public static boolean title_bar_with_line() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null || viewLoadService.getBoolean("title_bar_with_line", ZR.bool.title_bar_with_line);
        }
    }

    public static class drawable {

        public static Drawable title_bar_back() {
            final ViewLoadService viewLoadService = getViewLoadService();
            return viewLoadService == null ? null : viewLoadService.getDrawable("title_bar_back", ZR.drawable.title_bar_back);
        }
    }
}
