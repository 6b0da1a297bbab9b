/*
 * Robolectric tests for the object a BaseVasSonicWebActivity registers on its twv_test WebView
 * under the name "Android", calling its methods directly as page script would. openScreen builds a
 * fresh, fully set-up activity before each test and takes that object from the WebView shadow.
 * Results are read back from shadows (last loaded URL, next started activity, last evaluated
 * JavaScript, last permission request), from shared preferences, and from the events lists of
 * FirebaseAnalytics and AppsFlyerLib. Calls that answer a page callback or open a deep link show
 * their effect only after idle() has run the main looper's queued work.
 */
package prod.apptest.com.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import prod.apptest.com.R;
import prod.apptest.com.activity.BaseVasSonicWebActivity;
import prod.apptest.com.activity.OpenWebActivity;

/** Each job of window.Android, called through the object that the web screen registered. */
@RunWith(RobolectricTestRunner.class)
public class JSAndroidTest {

    private BaseVasSonicWebActivity activity;
    private ShadowWebView webView;
    private JSAndroid android;

    @Before
    public void openScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Url", "127.0.0.1:8080/home");
        ActivityController<BaseVasSonicWebActivity> controller = Robolectric.buildActivity(BaseVasSonicWebActivity.class, intent);
        // setup() drives create, start and resume, so the WebView has loaded its URL and
        // registered the interface before any test runs.
        activity = controller.setup().get();
        webView = shadowOf((WebView) activity.findViewById(R.id.twv_test));
        // The cast fails at once if the screen registers some other type under "Android".
        android = (JSAndroid) webView.getJavascriptInterface("Android");
    }

    /**
     * Runs the work queued on the main looper; tests whose effect appears only after that call it
     * before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenLoadsTheHostWithASchemeAndJavaScriptOn() {
        assertEquals("http://127.0.0.1:8080/home", webView.getLastLoadedUrl());
        assertTrue(((WebView) activity.findViewById(R.id.twv_test)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void storageSetsGetsAndRemovesPrefixedKeys() {
        android.storageSetItem("user", "ann");
        assertEquals("ann", android.storageGetItem("user"));
        // Stored values go to the app's preference file under the key with a "JS_" prefix: "user"
        // is kept as "JS_user".
        assertEquals("ann", activity.getSharedPreferences(activity.getString(R.string.app_preference),
                Context.MODE_PRIVATE).getString("JS_user", null));
        android.storageRemoveItem("user");
        // After removal a missing key reads as the empty string, not null.
        assertEquals("", android.storageGetItem("user"));
    }

    @Test
    public void getVersionIsTheManifestVersion() {
        assertEquals("1.0.0", android.getVersion());
    }

    @Test
    public void openWebViewOpensTheUrlInOpenWebActivity() {
        android.openWebView("http://127.0.0.1:8080/help");
        // getNextStartedActivity takes the intent off the shadow's queue, so each intent can be
        // read only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is handed to a real OpenWebActivity to check that the URL reaches
        // that screen's own twv_test WebView.
        OpenWebActivity opened = Robolectric.buildActivity(OpenWebActivity.class, started).setup().get();
        assertEquals("http://127.0.0.1:8080/help",
                shadowOf((WebView) opened.findViewById(R.id.twv_test)).getLastLoadedUrl());
    }

    @Test
    public void openAndroidStartsAnIntentUriWithoutComponentOrGrants() {
        // The URI carries a scheme, package, explicit component, launch flags 0x10000001
        // (FLAG_ACTIVITY_NEW_TASK plus the read-URI grant bit) and a string extra "mode".
        android.openAndroid("intent://scan/#Intent;scheme=zxing;package=com.example.app;"
                + "component=com.example.app/.Inner;launchFlags=0x10000001;S.mode=qr;end");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", started.getDataString());
        assertEquals("com.example.app", started.getPackage());
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Flags must equal exactly FLAG_ACTIVITY_NEW_TASK, so the grant bit from the URI has to be
        // gone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals("qr", started.getStringExtra("mode"));
    }

    @Test
    public void closeWebViewFinishesTheScreen() {
        android.closeWebView();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventTrackerSendsStringIntegerAndDoubleValuesToBothAnalytics() {
        android.eventTracker("purchase", "{\"item\":\"gem\",\"count\":3,\"price\":1.5}");
        Bundle params = lastFirebaseEvent("purchase");
        assertEquals("gem", params.getString("item"));
        // Firebase keeps the JSON integer 3 as an int in the Bundle.
        assertEquals(3, params.getInt("count"));
        assertEquals(1.5, params.getDouble("price"), 0);
        Map<String, Object> values = lastAppsFlyerEvent("purchase");
        assertEquals("gem", values.get("item"));
        // AppsFlyer gets every number as a Double: assertEquals compares boxed objects, so 3.0
        // matches only a Double, not an Integer 3.
        assertEquals(3.0, values.get("count"));
        assertEquals(1.5, values.get("price"));
    }

    @Test
    public void eventTrackerDropsOtherValueTypesForFirebaseOnly() {
        // 12345678901 is beyond int range, and a boolean and a nested object are not string, int
        // or double, so Firebase keeps only "ok" while AppsFlyer gets all four keys.
        android.eventTracker("drop", "{\"big\":12345678901,\"flag\":true,\"obj\":{\"a\":1},\"ok\":\"y\"}");
        assertEquals(Arrays.asList("ok"), Arrays.asList(lastFirebaseEvent("drop").keySet().toArray()));
        assertEquals(4, lastAppsFlyerEvent("drop").size());
    }

    @Test
    public void eventTrackerWithBadJsonLogsAnEmptyFirebaseEventAndNoAppsFlyerEvent() {
        // The count is taken first because the list may already hold events from earlier calls;
        // bad JSON must add none.
        int before = AppsFlyerLib.getInstance().events.size();
        android.eventTracker("broken", "not json");
        assertTrue(lastFirebaseEvent("broken").isEmpty());
        assertEquals(before, AppsFlyerLib.getInstance().events.size());
    }

    @Test
    public void facebookLoginAnswersThePageCallbackWithNobodySignedIn() {
        android.facebookLogin("onLogin");
        idle();
        // With nobody signed in the callback is still run, with an empty string argument.
        assertEquals("onLogin(\"\")", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void getFcmTokenAnswersTheCallbackAndAsksForNotifications() {
        android.getFcmToken("onToken");
        idle();
        // The token must be 36 characters of lowercase hex digits and hyphens, the length of a
        // UUID in text form.
        assertTrue(webView.getLastEvaluatedJavascript().matches("onToken\\(\"[0-9a-f-]{36}\"\\)"));
        // The last permission request must ask for POST_NOTIFICATIONS alone.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void galaxyStartConnectOpensTheDeepLink() {
        android.galaxyStartConnect("galaxy://connect?key=k1");
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The link string goes through unchanged as the data of an ACTION_VIEW intent.
        assertEquals("galaxy://connect?key=k1", started.getDataString());
    }

    /**
     * Checks the newest Firebase event's name and returns its Bundle; an empty list makes get(-1)
     * throw.
     */
    private static Bundle lastFirebaseEvent(String name) {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(null).events;
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals(name, last.first);
        return last.second;
    }

    /**
     * Same as lastFirebaseEvent, for the newest AppsFlyer event and its value map.
     */
    private static Map<String, Object> lastAppsFlyerEvent(String name) {
        List<Pair<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().events;
        Pair<String, Map<String, Object>> last = events.get(events.size() - 1);
        assertEquals(name, last.first);
        return last.second;
    }
}
