// Stand-in for the AppsFlyer SDK (an attribution service not rebuilt here): keeps each event it gets and answers the listener.
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The events logged so far, in order: name and values. */
    public final List<Pair<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<>());

    private AppsFlyerLib() {
    }

    /**
     * Always succeeds; the real SDK may call onError.
     */
    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values,
            AppsFlyerRequestListener listener) {
        events.add(Pair.create(eventName, values));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
