package com.drabelio.webcontainer.web;

import android.webkit.WebView;

import com.drabelio.webcontainer.WebCActivity;

/**
 * One open page: its activity and WebView, the url it was opened with and its session.
 */
public class H5Page {
    private final WebCActivity activity;
    private final WebView webView;
    private final String url;
    private final String sessionId;

    public H5Page(WebCActivity activity, WebView webView, String url, String sessionId) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.sessionId = sessionId;
    }

    public String getUrl() {
        return url;
    }

    public String getSessionId() {
        return sessionId;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTitle(String title) {
        activity.onTitleChange(title);
    }

    public void hideBack() {
        activity.onBackChange(false);
    }

    public void showBack() {
        activity.onBackChange(true);
    }

    public void exit() {
        activity.finish();
    }
}
