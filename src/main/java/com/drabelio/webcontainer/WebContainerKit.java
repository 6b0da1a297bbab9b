/*
 * Process-wide entry point of the web container: one shared instance holds the session, page,
 * plugin and offline managers plus app-wide settings such as language, a data map, title bar
 * config and a debug flag. init stores the fallback context, registers the built-in plugins and
 * prepares offline resources. openUrl picks a portrait, landscape or plain WebCActivity from the
 * bundle's "landscape" entry and starts it in a new task with the url and the bundle's extras.
 * release, release(sessionId) and exitSession tear down session and offline state.
 */
package com.drabelio.webcontainer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabelio.webcontainer.dto.TitleBarConfig;
import com.drabelio.webcontainer.env.H5Environment;
import com.drabelio.webcontainer.mgr.H5OfflineManager;
import com.drabelio.webcontainer.mgr.H5PageManager;
import com.drabelio.webcontainer.mgr.H5PluginManager;
import com.drabelio.webcontainer.mgr.H5SessionManager;
import com.drabelio.webcontainer.plugin.H5PopToPlugin;
import com.drabelio.webcontainer.plugin.impl.H5HideBackPlugin;
import com.drabelio.webcontainer.plugin.impl.H5PopupPlugin;
import com.drabelio.webcontainer.plugin.impl.H5PushPlugin;
import com.drabelio.webcontainer.plugin.impl.H5SetTitlePlugin;
import com.drabelio.webcontainer.plugin.impl.H5ShowBackPlugin;

import java.util.HashMap;

public class WebContainerKit {

    private static final String TAG = "WebContainerKit";

    /**
     * Created eagerly at class load; setInstance can replace it, after which getInstance returns
     * the replacement.
     */
    private static WebContainerKit instance = new WebContainerKit();

    private H5SessionManager sessionManager = new H5SessionManager();
    private H5PageManager pageManager = new H5PageManager();
    /**
     * Null until init runs initPlugins or setPluginManager is called.
     */
    private H5PluginManager pluginManager;

    private H5OfflineManager offlineManager = new H5OfflineManager();

    /**
     * Set by init; openUrl uses it whenever its own context argument is null.
     */
    private Context mContext;

    private boolean isDebug;

    private String lang;

    private HashMap data = new HashMap();

    private TitleBarConfig titleBarConfig;

    /**
     * Orientation codes produced by calcOrientation and mapped to activity classes by calcIntent.
     */
    private static final int ORIENTATION_AUTO = 0;

    private static final int ORIENTATION_LANDSCAPE = 1;

    private static final int ORIENTATION_PORTRAIT = 2;

    public static WebContainerKit getInstance() {
        return instance;
    }

    /**
     * The context is stored first, then plugins are registered, then the offline manager gets its
     * resource id before its own init. Calling init again registers a fresh set of plugin
     * instances with the same shared H5PluginManager.
     */
    public void init(Context context, int offLineZipResId) {
        mContext = context;
        initPlugins();
        offlineManager.setOffResId(offLineZipResId);
        offlineManager.init(context);

        H5Environment.setContext(context);
    }

    /**
     * Passes 0 as the offline zip resource id.
     */
    public void init(Context context) {
        init(context, 0);
    }

    public void setOfflineZipRes(int resId) {
        offlineManager.setOffResId(resId);
    }

    private void initPlugins() {
        pluginManager = H5PluginManager.getInstance();
        pluginManager.registerPlugin(new H5PushPlugin());
        pluginManager.registerPlugin(new H5PopToPlugin());
        pluginManager.registerPlugin(new H5PopupPlugin());
        pluginManager.registerPlugin(new H5SetTitlePlugin());
        pluginManager.registerPlugin(new H5HideBackPlugin());
        pluginManager.registerPlugin(new H5ShowBackPlugin());
    }

    /**
     * Later getInstance calls return kit; state held by the previous instance is not carried over.
     */
    public static void setInstance(WebContainerKit kit) {
        instance = kit;
    }

    public void openUrl(Context context, String url, Bundle param) {
        if (context == null) {
            context = mContext;
        }

        H5Log.d(TAG, "openUrl " + url);

        // The activity class is chosen from param before the url is added.
        Intent intent = calcIntent(context, param);
        intent.putExtra(WConstants.WEB_KEY_URL, url);
        // Needed because context may be a non-activity context, such as the one stored by init,
        // and Android requires NEW_TASK to start an activity from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (param != null) {
            // Extras from param are copied after the url, so a param entry under the key "url"
            // replaces the url argument.
            intent.putExtras(param);
        }
        context.startActivity(intent);
    }

    public void openUrl(String url, Bundle param) {
        openUrl(null, url, param);
    }

    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    public void setPluginManager(H5PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }


    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public H5SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Releases all sessions, all pages and the offline resources.
     */
    public void release() {
        sessionManager.onRelease();
        pageManager.onRelease();
        offlineManager.release();
    }

    /**
     * Releases one session and the offline resources but leaves pages alone.
     */
    public void release(String sessionId) {
        sessionManager.onRelease(sessionId);
        offlineManager.release();
    }

    public void exitPage(String pageId) {
        pageManager.exitPage(pageId);
    }

    public boolean isPageExist(String pageId) {
        return pageManager.isPageExist(pageId);
    }

    public H5PageManager getPageManager() {
        return pageManager;
    }

    public void setPageManager(H5PageManager pageManager) {
        this.pageManager = pageManager;
    }

    /**
     * Exits the session, then releases it along with the offline resources.
     */
    public void exitSession(String session) {
        sessionManager.exitSession(session);
        release(session);
    }

    public H5OfflineManager getOfflineManager() {
        return offlineManager;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Returns the held map itself, so changes made by a caller are visible through this instance.
     */
    public HashMap getData() {
        return data;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    public void setTitleBarConfig(TitleBarConfig config) {
        this.titleBarConfig = config;
    }

    public TitleBarConfig getTitleBarConfig() {
        return titleBarConfig;
    }

    /**
     * Example: a "landscape" value of "LANDSCAPE" gives landscape and "Auto" gives auto; "yes", a
     * non-string value (getString returns null), a missing key or a null bundle gives portrait.
     */
    private int calcOrientation(Bundle param) {

        if (param == null) {
            return ORIENTATION_PORTRAIT;
        }

        if (!param.containsKey(WConstants.LANDSCAPE)) {
            return ORIENTATION_PORTRAIT;
        }

        String ori = param.getString(WConstants.LANDSCAPE);
        if (WConstants.LANDSCAPE.equalsIgnoreCase(ori)) {
            return ORIENTATION_LANDSCAPE;
        } else if ("auto".equalsIgnoreCase(ori)) {
            return ORIENTATION_AUTO;
        } else {
            return ORIENTATION_PORTRAIT;
        }
    }

    private Intent calcIntent(Context context, Bundle param) {

        int ori = calcOrientation(param);
        Intent intent;
        switch (ori) {
            // default falls through to portrait; calcOrientation returns only the three listed
            // codes, so it is never reached.
            default:
            case ORIENTATION_PORTRAIT:
                intent = new Intent(context, PortraitWebCActivity.class);
                break;
            case ORIENTATION_AUTO:
                intent = new Intent(context, WebCActivity.class);
                break;
            case ORIENTATION_LANDSCAPE:
                intent = new Intent(context, LandscapeWebCActivity.class);
                break;
        }

        return intent;
    }


}
