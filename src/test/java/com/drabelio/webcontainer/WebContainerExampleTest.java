/*
 * Uses the kit singleton exactly as a caller would, without resetting it, and checks that the URL
 * opens in the portrait activity and is loaded into the WebView unchanged.
 */
package com.drabelio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: the caller sets the kit up and opens a URL; the page opens in portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerExampleTest {

    @Test
    public void initAndOpenUrlShowThePage() {
        Application context = RuntimeEnvironment.getApplication();

        WebContainerKit.getInstance().init(context);
        WebContainerKit.getInstance().openUrl("http://127.0.0.1:8080/h5/index.html", null);

        // openUrl only records the intent; the test reads it and builds the named activity itself.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(PortraitWebCActivity.class.getName(), started.getComponent().getClassName());
        WebCActivity page = Robolectric.buildActivity(PortraitWebCActivity.class, started).setup().get();
        // The WebView is the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8080/h5/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
