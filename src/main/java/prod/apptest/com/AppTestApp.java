package prod.apptest.com;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import prod.apptest.com.api.modal.Domain;

/**
 * The application: holds the settings and the state that the line choice and the web screens share.
 */
public class AppTestApp extends Application {
    private static final String KEY_DOMAIN_ROUTE = "domain_route";
    private static final String KEY_LAST_URL = "last_url";
    private static final String KEY_ACCESS_LAST_URL = "access_last_url";

    public static AppTestApp instance;

    /** The manifest's versionName. */
    public static String VERSION;

    /** The merchant's lines: several hosts, comma-separated, or one URL. */
    public static String merchant_urlValue;

    /** Comma-separated hosts that serve the domain route when no line answers. */
    public static String BACKUP_DOMAIN;

    /** Sent with every domain-route call. */
    public static String DEVICE = "android";

    /** Clean hosts that the line choice skips. */
    public static final Set<String> blackLines = ConcurrentHashMap.newKeySet();

    private SharedPreferences preferences;
    private String apiUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION = "";
        }
        merchant_urlValue = getString(R.string.merchant_url);
        BACKUP_DOMAIN = getString(R.string.backup_domain);
        preferences = getSharedPreferences("line", MODE_PRIVATE);
        ToastUtils.init(this);
    }

    /** The stored domain route, or null when none is stored. */
    public List<Domain> getDomainRoute() {
        return new Gson().fromJson(preferences.getString(KEY_DOMAIN_ROUTE, null),
                new TypeToken<List<Domain>>() {}.getType());
    }

    public void setDomainRoute(List<Domain> domainRoute) {
        preferences.edit().putString(KEY_DOMAIN_ROUTE, new Gson().toJson(domainRoute)).apply();
    }

    public String getLastUrl() {
        return preferences.getString(KEY_LAST_URL, "");
    }

    /** When the last URL was chosen by a speed test, in epoch ms; -1 when none is recorded. */
    public long getAccessLastUrl() {
        return preferences.getLong(KEY_ACCESS_LAST_URL, -1);
    }

    /** Stores the last URL, and now as its access time when accessed is set. */
    public void setLastUrl(String url, boolean accessed) {
        SharedPreferences.Editor editor = preferences.edit().putString(KEY_LAST_URL, url);
        if (accessed) {
            editor.putLong(KEY_ACCESS_LAST_URL, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Sets the host the app's API calls and web screens use. */
    public void setAPIURL(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
