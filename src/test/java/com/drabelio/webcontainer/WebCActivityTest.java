/*
 * Exercises WebContainerKit and its web pages under Robolectric. Nothing is launched for real:
 * openUrl or a page's pushWindow records an intent, next() builds the activity class named in that
 * intent, and the page's WebView is taken as the first child of its content view. Messages reach
 * native code through the "DrabelioJSBridge" JavaScript interface, and replies are read back from
 * the last javascript: URL the WebView loaded. Each test idles the main looper after sending,
 * because the work is posted to it. The kit singleton is replaced with a fresh instance before and
 * after every test.
 */
package com.drabelio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.mgr.H5PluginManager;
import com.drabelio.webcontainer.plugin.IBridgePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import prod.apptest.com.R;

@RunWith(RobolectricTestRunner.class)
public class WebCActivityTest {

    private static final String URL = "http://127.0.0.1:8080/h5/index.html";
    /**
     * Native code hands a message to the page by loading this prefix, then a quoted JSON string,
     * then ")".
     */
    private static final String INVOKE = "javascript:AlipayJSBridge._invokeJS(";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new kit before init, so no state from another test class carries over.
        WebContainerKit.setInstance(new WebContainerKit());
        WebContainerKit.getInstance().init(app);
    }

    @After
    public void tearDown() {
        WebContainerKit.setInstance(new WebContainerKit());
    }

    /** Starts the page the kit last asked for, as the system would. */
    private ActivityController<? extends WebCActivity> next() {
        // getNextStartedActivity removes and returns the oldest intent not yet read, and the
        // assert fails if the kit started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends WebCActivity> cls;
        try {
            // The class comes from the intent's component so the landscape or portrait subclass
            // the kit chose is the one that gets built; asSubclass rejects anything that is not a
            // WebCActivity.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(WebCActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup() runs create, start, resume and makes the activity visible, so the WebView has
        // loaded its URL before the test reads it.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private ActivityController<? extends WebCActivity> open(String url) {
        WebContainerKit.getInstance().openUrl(url, null);
        return next();
    }

    private static WebView webView(WebCActivity page) {
        // Assumes the page puts its WebView as the first child of the content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page sent, as window.DrabelioJSBridge.call("callNative", message) does. */
    private static void send(WebCActivity page, String action, String param) {
        DrabelioJSInterface bridge = (DrabelioJSInterface) shadowOf(webView(page)).getJavascriptInterface("DrabelioJSBridge");
        // Every message uses client id c1; a null param leaves out the "param" key entirely, which
        // is what the missing-param test needs.
        bridge.call("callNative", "{\"action\":\"" + action + "\",\"clientId\":\"c1\""
                + (param == null ? "" : ",\"param\":" + param) + "}");
        // Plugin work and replies are posted to the main looper, so it is drained before any
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message that native last handed to the page's _invokeJS. */
    private static JSONObject received(WebCActivity page) {
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(INVOKE));
        // The text between the prefix and the closing ")" is a JSON string literal; the first
        // parse unquotes it, and the second parses the message object inside it.
        return JSON.parseObject(JSON.parseObject(url.substring(INVOKE.length(), url.length() - 1), String.class));
    }

    @Test
    public void initUnzipsTheOfflinePackageAndPagesLoadFromIt() throws Exception {
        // The package is unzipped off the test thread, so the test polls up to 100 × 50 ms for the
        // URL to map to a local file.
        WebContainerKit.getInstance().init(app, R.raw.webcontainer_offline);
        String local = new File(app.getFilesDir(), "config/ekyc_web/index.html").getPath();
        for (int i = 0; i < 100 && WebContainerKit.getInstance().getOfflineManager().getCacheUrl(URL).isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The query string is kept and appended to the local path.
        assertEquals(local + "?from=a", WebContainerKit.getInstance().getOfflineManager().getCacheUrl(URL + "?from=a"));

        WebCActivity page = open(URL + "?from=a").get();
        assertEquals("file://" + local + "?from=a", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void openUrlPicksTheActivityForTheOrientation() {
        Bundle landscape = new Bundle();
        // "landscape" selects LandscapeWebCActivity, while "auto" falls back to the base
        // WebCActivity.
        landscape.putString(WConstants.LANDSCAPE, "landscape");
        WebContainerKit.getInstance().openUrl(URL, landscape);
        WebCActivity page = next().get();
        assertEquals(LandscapeWebCActivity.class, page.getClass());

        Bundle auto = new Bundle();
        auto.putString(WConstants.LANDSCAPE, "auto");
        WebContainerKit.getInstance().openUrl(URL, auto);
        page = next().get();
        assertEquals(WebCActivity.class, page.getClass());
        assertEquals(URL, shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void aMessageReachesItsPluginAndTheReplyReachesThePage() {
        // The plugin answers the "echo" action by copying the param's text into its result.
        H5PluginManager.getInstance().registerPlugin(new IBridgePlugin() {
            @Override
            public boolean handleBridgeEvent(BridgeData data, IBridgeCallback bridge) {
                JSONObject result = new JSONObject();
                result.put("echo", data.getParam().getString("text"));
                bridge.sendBridgeResult(result);
                return true;
            }

            @Override
            public String getJSApiName() {
                return "echo";
            }

            @Override
            public void onRelease() {
            }
        });
        WebCActivity page = open(URL).get();

        DrabelioJSInterface bridge = (DrabelioJSInterface) shadowOf(webView(page)).getJavascriptInterface("DrabelioJSBridge");
        // The client id c9 and keepCallback=true must come back unchanged in the callback message.
        bridge.call("callNative", "{\"action\":\"echo\",\"param\":{\"text\":\"hi\"},\"clientId\":\"c9\",\"keepCallback\":true}");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject reply = received(page);
        assertEquals("callback", reply.getString("msgType"));
        assertEquals("c9", reply.getString("clientId"));
        assertTrue(reply.getBooleanValue("keepCallback"));
        assertEquals("hi", reply.getJSONObject("param").getString("echo"));
    }

    @Test
    public void pushWindowOpensTheNextPageInTheSameSessionWithItsParams() {
        WebCActivity first = open(URL).get();

        // A relative URL with landscape set, the title bar off and an extra key x: the intent must
        // name the landscape activity, carry the resolved URL, and pass x through as a string
        // extra.
        send(first, "pushWindow", "{\"url\":\"next.html\",\"param\":{\"landscape\":\"landscape\",\"h5_show_title_bar\":false,\"x\":\"1\"}}");
        Intent relative = shadowOf(app).getNextStartedActivity();
        assertEquals(LandscapeWebCActivity.class.getName(), relative.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/h5/next.html", relative.getStringExtra(WConstants.WEB_KEY_URL));
        assertEquals("1", relative.getStringExtra("x"));
        // This page is built by hand only to check that h5_show_title_bar=false hides its action
        // bar.
        WebCActivity second = Robolectric.buildActivity(LandscapeWebCActivity.class, relative).setup().get();
        assertFalse(second.getActionBar().isShowing());

        // An absolute URL with no landscape param opens in portrait and is used as given.
        send(first, "pushWindow", "{\"url\":\"http://127.0.0.1:8080/other/page.html\"}");
        Intent absolute = shadowOf(app).getNextStartedActivity();
        assertEquals(PortraitWebCActivity.class.getName(), absolute.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/other/page.html", absolute.getStringExtra(WConstants.WEB_KEY_URL));
        // Both pages pushed from the first page carry the same non-null session id.
        assertNotNull(relative.getStringExtra(WConstants.WEB_KEY_SESSION));
        assertEquals(relative.getStringExtra(WConstants.WEB_KEY_SESSION), absolute.getStringExtra(WConstants.WEB_KEY_SESSION));
    }

    @Test
    public void popToClosesTheTopPagesOfTheSession() {
        WebCActivity a = open(URL).get();
        send(a, "pushWindow", "{\"url\":\"b.html\"}");
        WebCActivity b = next().get();
        send(b, "pushWindow", "{\"url\":\"c.html\"}");
        WebCActivity c = next().get();

        // From the third page of the session, popTo with index 2 finishes the top two pages and
        // leaves the first one running.
        send(c, "popTo", "{\"index\":2}");

        assertTrue(c.isFinishing());
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void popWindowClosesThePageAndThePageBelowGetsItsResultOnResume() {
        ActivityController<? extends WebCActivity> below = open(URL);
        send(below.get(), "pushWindow", "{\"url\":\"pick.html\"}");
        // The lower page is paused as the system would pause it under a new page, so resuming it
        // later sends the resume event.
        below.pause();
        WebCActivity top = next().get();

        // popWindow's param is held and later delivered to the page below as param.data.
        send(top, "popWindow", "{\"picked\":\"blue\"}");
        assertTrue(top.isFinishing());
        // The resume params are put in the kit's data map by hand; they arrive at the page as
        // param.resumeParams.
        WebContainerKit.getInstance().getData().put("h5_session_resume_param", "{\"from\":\"pick\"}");

        below.resume();
        JSONObject call = received(below.get());
        assertEquals("call", call.getString("msgType"));
        assertEquals("resume", call.getString("func"));
        assertEquals("blue", call.getJSONObject("param").getJSONObject("data").getString("picked"));
        assertEquals("pick", call.getJSONObject("param").getJSONObject("resumeParams").getString("from"));
    }

    @Test
    public void titleAndBackButtonFollowThePlugins() {
        WebCActivity page = open(URL).get();
        ActionBar bar = page.getActionBar();
        // A newly opened page shows the back arrow.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        send(page, "setTitle", "{\"title\":\"Payment\"}");
        assertEquals("Payment", bar.getTitle().toString());

        send(page, "hideBackButton", "{}");
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // hideShowButton turns the back arrow on again.
        send(page, "hideShowButton", "{}");
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void backAndPauseReachThePage() {
        ActivityController<? extends WebCActivity> controller = open(URL);

        // Back is handed to the page as a "back" call rather than finishing the activity.
        controller.get().onBackPressed();
        JSONObject back = received(controller.get());
        assertEquals("call", back.getString("msgType"));
        assertEquals("back", back.getString("func"));
        assertFalse(controller.get().isFinishing());

        // Pausing the activity sends a "pause" call to the page.
        controller.pause();
        assertEquals("pause", received(controller.get()).getString("func"));
    }

    @Test
    public void unknownActionsAndMissingParamsChangeNothingButPopWindowStillCloses() {
        WebCActivity page = open(URL).get();
        CharSequence title = page.getActionBar().getTitle();

        // Unknown actions, pushWindow without a URL, popTo without an index and setTitle without a
        // param must each leave the URL, the started activities, the finish state and the title
        // unchanged.
        send(page, "noSuchPlugin", "{\"a\":1}");
        send(page, "pushWindow", null);
        send(page, "pushWindow", "{\"param\":{\"x\":\"1\"}}");
        send(page, "popTo", null);
        send(page, "popTo", "{}");
        send(page, "setTitle", null);

        assertEquals(URL, shadowOf(webView(page)).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals(title, page.getActionBar().getTitle());

        // popWindow closes the page even without a param, and stores no pop param in the kit's
        // data.
        send(page, "popWindow", null);
        assertTrue(page.isFinishing());
        assertNull(WebContainerKit.getInstance().getData().get(WConstants.H5_SESSION_POP_PARAM));
    }
}
