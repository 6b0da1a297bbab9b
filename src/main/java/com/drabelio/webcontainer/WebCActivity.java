package com.drabelio.webcontainer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.drabelio.webcontainer.bridge.impl.BridgeCallbackImpl;
import com.drabelio.webcontainer.bridge.impl.DrabelioJSBridgeImpl;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.web.H5Page;

import java.util.UUID;

/**
 * Shows one page of a session in a WebView, with the title and back button in the action bar.
 * The page reaches native code through window.DrabelioJSBridge.call("callNative", message), the
 * message being {"action", "param", "clientId", "keepCallback"}; replies and calls come back
 * through the page's _invokeJS (DrabelioJSBridgeImpl).
 */
public class WebCActivity extends Activity implements IWebTitleChange {

    private static final String JS_INTERFACE = "DrabelioJSBridge";

    private final DrabelioJSBridgeImpl jsBridge = new DrabelioJSBridgeImpl();
    private H5Page h5Page;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(WConstants.WEB_KEY_URL);
        String sessionId = getIntent().getStringExtra(WConstants.WEB_KEY_SESSION);
        // A session id passed in the intent ties this page to the earlier pages of the same flow.
        if (sessionId == null) {
            // The first page of a flow starts its session.
            sessionId = UUID.randomUUID().toString();
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl, so the first page can already see
        // window.DrabelioJSBridge.
        webView.addJavascriptInterface(new DrabelioJSInterface(this), JS_INTERFACE);
        setContentView(webView);

        // The page is registered with the page and session managers before anything loads, so
        // bridge calls from the page find it.
        h5Page = new H5Page(this, webView, url, sessionId);
        WebContainerKit kit = WebContainerKit.getInstance();
        kit.getPageManager().enterPage(url, h5Page);
        kit.getSessionManager().registerSessionActivity(sessionId, h5Page);

        if (!getIntent().getBooleanExtra(WConstants.WEB_KEY_SHOW_TITLE_BAR, true)) {
            getActionBar().hide();
        }
        onBackChange(getIntent().getBooleanExtra(WConstants.WEB_KEY_TITLE_SHOW_BACK, true));

        String cacheUrl = kit.getOfflineManager().getCacheUrl(url);
        webView.loadUrl(TextUtils.isEmpty(cacheUrl) ? url : "file://" + cacheUrl);
    }

    /**
     * A message from the page, handed on by DrabelioJSInterface.
     */
    void callNative(String message) {
        BridgeEvent event = new BridgeEvent();
        event.data = JSON.parseObject(message, BridgeData.class);
        // Each message is bound to this activity's page, so replies go back to the WebView that
        // sent it.
        event.data.setTarget(h5Page);
        event.bridge = new BridgeCallbackImpl(jsBridge);
        jsBridge.callNative(event);
    }

    @Override
    public void onTitleChange(String title) {
        getActionBar().setTitle(title);
    }

    @Override
    public void onBackChange(boolean backShow) {
        getActionBar().setDisplayHomeAsUpEnabled(backShow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page decides what back does, e.g. popWindow.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only when the page or bridge
        // closes it.
        jsBridge.callBackGesture(h5Page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return to the page is a resume; it brings what popWindow left.
        if (resumed) {
            jsBridge.onResume(h5Page, h5Page.getUrl());
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including the one before destroy.
        jsBridge.callBackToFun(h5Page, "pause");
    }

    @Override
    protected void onDestroy() {
        // The page leaves the session before the bridge is released, so the session no longer
        // hands out a page whose bridge is gone.
        WebContainerKit.getInstance().getSessionManager().removeSessionActivity(h5Page.getSessionId(), h5Page);
        jsBridge.release();
        super.onDestroy();
    }
}
