/*
 * Groups pages by session id, in the order they were registered, so a whole session or its newest
 * pages can be closed together. Closing goes through the page manager by each page's URL, so a
 * page is only exited if it was entered there under that URL. exitSession empties a session's list
 * but keeps its key.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.web.H5Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * session持有的关系
 */
public class H5SessionManager {

    public static final String TAG = "H5SessionManager";

    HashMap<String, List<H5Page>> sessionMap = new HashMap<>();

    /**
     * Creates the session's list on first registration, under the lock so two threads cannot
     * create it twice.
     */
    public void registerSessionActivity(String sessionId, H5Page h5Page) {
        synchronized (this) {
            List<H5Page> h5Pages = sessionMap.get(sessionId);
            if (h5Pages == null) {
                h5Pages = new ArrayList<>();
                sessionMap.put(sessionId, h5Pages);
            }
            h5Pages.add(h5Page);
        }
    }

    public void removeSessionActivity(String sessionId, H5Page h5Page) {
        List<H5Page> h5Pages = sessionMap.get(sessionId);
        if (h5Pages != null) {
            h5Pages.remove(h5Page);
        }
    }

    public void exitSession(String sessionId) {
        synchronized (this) {
            List<H5Page> h5Pages = sessionMap.get(sessionId);
            H5Log.d(TAG, "exitSession");
            if (h5Pages != null) {
                // 退出该session持有的所有页面
                for (H5Page h5Page : h5Pages) {
                    H5Log.d(TAG, "exitSession " + h5Page);
                    WebContainerKit.getInstance().getPageManager().exitPage(h5Page.getUrl());
                }
                h5Pages.clear();
            }
        }
    }

    /**
     * 退出整个session
     */
    public void onRelease(String sessionId) {
        exitSession(sessionId);
    }

    /**
     * 退出所有session
     */
    public void onRelease() {
        // Calls exitSession for each known session; the keys stay in the map because exitSession
        // only clears the lists.
        Set<String> sessionIds = sessionMap.keySet();
        for (String sessionId : sessionIds) {
            exitSession(sessionId);
        }
    }

    /**
     * index前移，0返回当前页
     *
     * @param index 0开始
     */
    public void pop(String sessionId, int index) {
        // A negative index is taken as its magnitude, so -2 and 2 both close two pages; 0 closes
        // none.
        if (index < 0) {
            index = Math.abs(index);
        }
        List<H5Page> h5Pages = sessionMap.get(sessionId);
        if (h5Pages != null) {
            // Pages come off the end of the list: with [A, B, C] and index 2, C and then B are
            // exited, leaving A. When index exceeds the list size, each extra step only logs an
            // error.
            while (index != 0) {
                if (h5Pages.size() > 0) {
                    H5Page h5Page = h5Pages.remove(h5Pages.size() - 1);
                    WebContainerKit.getInstance().getPageManager().exitPage(h5Page.getUrl());
                } else {
                    H5Log.e(TAG, "pop error index " + index);
                }
                index--;
            }
        } else {
            H5Log.e(TAG, "pop error session not found  " + sessionId);
        }
    }
}
