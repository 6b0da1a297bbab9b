/*
 * Keeps the open pages keyed by a string tag. exitPage removes a page and calls its exit, while
 * onRelease drops every entry without calling exit.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.web.H5Page;

import java.util.HashMap;

/**
 * 页面栈管理
 */
public class H5PageManager {

    private HashMap<String, H5Page> activities = new HashMap<>();

    /**
     * A second page under the same tag replaces the first without exiting it.
     */
    public void enterPage(String tag, H5Page h5Page) {
        activities.put(tag, h5Page);
    }

    public void exitPage(String url) {
        H5Page remove = activities.remove(url);
        if (remove != null) {
            remove.exit();
        }
    }

    public boolean isPageExist(String url) {
        return null != activities.get(url);
    }

    public void onRelease() {
        activities.clear();
    }
}
