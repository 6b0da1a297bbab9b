package prod.apptest.com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of activity_main.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * The two-argument constructor is the one the layout inflater calls.
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
