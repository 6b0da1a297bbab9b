/*
 * Exposes methods marked @JavascriptInterface to JavaScript running in a WebView. Some calls hand
 * work to the hosting activity cast to BaseVasSonicWebActivity. Others launch or finish
 * activities, or keep string pairs in the app's private SharedPreferences under prefixed keys.
 * eventTracker sends one event to both Firebase Analytics and AppsFlyer. Most calls catch and log
 * exceptions, so the script sees no error; getVersion, the storage methods and appFlyerLogEvent do
 * not.
 */
package prod.apptest.com.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.activity.BaseVasSonicWebActivity;
import prod.apptest.com.activity.OpenWebActivity;

public class JSAndroid {

    private static final String TAG = "window.Android";
    private static final String STORAGE_PREFIX = "JS_";

    /**
     * Used to reach the hosting activity's methods, start and finish activities, and resolve the
     * preferences file.
     */
    private final Activity activity;
    private final FirebaseAnalytics mAnalytics;

    public JSAndroid(Activity activity) {
        this.activity = activity;
        mAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * 	function：調用Facebook登入API
     * 	@param methodName 回調的JS方法名
     */
    @JavascriptInterface
    public void facebookLogin(String methodName) {
        Log.d(TAG, "call: window.Android.facebookLogin('" + methodName + "')");
        // If the hosting activity is not a BaseVasSonicWebActivity, the cast throws
        // ClassCastException, which is caught and logged, so the call ends silently.
        try {
            ((BaseVasSonicWebActivity)activity).facebookLogin(methodName);
        } catch (Exception e) {
            Log.e(TAG, "window.Android.facebookLogin failure", e);
        }
    }

    @JavascriptInterface
    public void openAndroid(String url) {
        Log.d(TAG, "call: window.Android.openAndroid(" + url + ")");
        try {
            // URI_INTENT_SCHEME parses intent: URIs along with any action, extras and flags they
            // encode. A malformed URI, or no matching activity at launch, throws and is logged
            // below.
            Intent launchIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // With the BROWSABLE category added and component and selector cleared, the intent
            // resolves by action, data and categories, so the page cannot name a specific
            // component.
            launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            launchIntent.setComponent(null);
            launchIntent.setSelector(null);
            // Keeps every flag except the four URI grant flags; for example NEW_TASK |
            // GRANT_READ_URI_PERMISSION leaves only NEW_TASK.
            launchIntent.setFlags(launchIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            activity.startActivity(launchIntent);
        } catch (Exception e) {
            Log.e(TAG, "openAndroid failure", e);
        }
    }

    @JavascriptInterface
    public void openWebView(String url) {
        Log.d(TAG, "call: window.Android.openWebView(" + url + ")");
        try {
            Intent intent = new Intent(activity.getApplicationContext(), OpenWebActivity.class);
            intent.putExtra("Url", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openWebView failure", e);
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        Log.d(TAG, "call: window.Android.closeWebView()");
        try {
            // Finishes the whole hosting activity, not only its WebView.
            activity.finish();
        } catch (Exception e) {
            Log.e(TAG, "closeWebView failure", e);
        }
    }

    /**
     * 獲取APP的版本號
     * @return APP的版本號字符串
     */
    @JavascriptInterface
    public String getVersion() {
        Log.d(TAG, "call: window.Android.getVersion()");

        return AppTestApp.VERSION;
    }

    /**
     * 截取来自Galaxy 的DeepLInk
     * @param key 地址
     */
    @JavascriptInterface
    public void galaxyStartConnect(String key) {
        Log.d(TAG, "call: window.Android.galaxyStartConnect:" + key);
        try {
            ((BaseVasSonicWebActivity)activity).handleDeeplink(key);
        } catch (Exception e) {
            Log.e(TAG, "galaxyStartConnect failure", e);
        }
    }

    @JavascriptInterface
    public void getFcmToken(String methodName) {
        Log.d(TAG, "call: window.Android.getFcmToken('" + methodName + "')");
        // Both calls share one try, so a failed cast or a throw from token generation also skips
        // the permission request.
        try {
            ((BaseVasSonicWebActivity)activity).generateFcmToken(methodName);
            ((BaseVasSonicWebActivity)activity).requestPushPermission();
        } catch (Exception e) {
            Log.e(TAG, "generateFcmToken failure", e);
        }

    }

    @JavascriptInterface
    public void storageSetItem(String key, String value) {
        Log.d(TAG, "call: window.Android.storageSetItem(" + key + ", " + value + ")");

        // apply() writes in the background and returns at once; the caller passes the unprefixed
        // key, as with the get and remove calls.
        getPref().edit().putString(getPrefKey(key), value).apply();
    }

    @JavascriptInterface
    public String storageGetItem(String key) {
        Log.d(TAG, "call: window.Android.storageGetItem(" + key + ")");

        // A missing key returns an empty string, so the script cannot tell it from a stored empty
        // value.
        return getPref().getString(getPrefKey(key), "");
    }

    @JavascriptInterface
    public void storageRemoveItem(String key) {
        Log.d(TAG, "call: window.Android.storageRemoveItem(" + key + ")");

        getPref().edit().remove(getPrefKey(key)).apply();
    }

    @JavascriptInterface
    public void appFlyerLogEvent(String eventName, String params) {
        Gson gson = new Gson();

        // Gson reads every JSON number in this untyped map as a Double, so 3 arrives as 3.0. Null
        // params give a null map, and malformed text throws JsonSyntaxException, which is not
        // caught here.
        Map<String, Object> hashMap =
                gson.fromJson(params, new TypeToken<Map<String, Object>>(){}.getType());

        AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(),
                eventName, hashMap,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Event sent successfully");
                    }
                    @Override
                    public void onError(int code, String description) {
                        Log.d(TAG, "Event failed to be sent:\n" +
                                "Error code: " + code + "\n"
                                + "Error description: " + description);
                    }
                });
    }

    @JavascriptInterface
    public void eventTracker(String action, String json) {
        Log.d(TAG, "call: window.Android.eventTracker('" + action + "', '" + json + "')");

        try {
            // Firebase and AppsFlyer sit in separate try blocks, so a failure in one still lets
            // the other run.
            mAnalytics.logEvent(action, bundleFromJson(json));
        } catch (Exception e) {
            Log.w(TAG, "eventTracker firebase failure", e);
        }

        try {
            appFlyerLogEvent(action, json);
        } catch (Exception e) {
            Log.w(TAG, "eventTracker AF failure", e);
        }
    }

    /**
     * Copies only top-level String, Integer and Double values. For example,
     * {"a":"x","n":3,"p":1.5,"b":true} keeps a, n as an int and p, and drops b with a warning. A
     * number beyond int range comes back as Long and is also dropped. Empty or unparsable input
     * gives an empty Bundle.
     */
    private Bundle bundleFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new Bundle();
        }

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                Object val = jsonObject.get(key);

                if (val instanceof String) {
                    bundle.putString(key, (String) val);
                } else if (val instanceof Integer) {
                    bundle.putInt(key, (Integer) val);
                } else if (val instanceof Double) {
                    bundle.putDouble(key, (Double) val);
                } else {
                    Log.w(TAG, "Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
            return bundle;
        } catch (JSONException e) {
            Log.w(TAG, "Failed to parse JSON, returning empty Bundle.", e);
            return new Bundle();
        }
    }

    private String getPrefKey(String key) {
        // For example, "token" is stored as "JS_token", apart from unprefixed entries in the same
        // file.
        return STORAGE_PREFIX + key;
    }

    private SharedPreferences getPref() {
        // The file name comes from a string resource and is opened through the application
        // context, so all instances share one file.
        String prefName = activity.getString(R.string.app_preference);
        return activity.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
