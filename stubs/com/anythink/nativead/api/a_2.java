// Stand-in for the AnyThink native ad loader: no ad network here, every load delivers a blank ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class a_2 {

    private final String placementId;
    private final g_2 listener;
    private i_2 cached;

    public a_2(Context context, String placementId, g_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Takes the cached ad out of the cache; null when none is loaded. */
    public i_2 c() {
        i_2 ad = cached;
        cached = null;
        return ad;
    }

    /** Local settings (ad size); a blank ad has nothing to size. */
    public void g(Map<String, Object> localExtra) {
    }

    /** Loads a blank ad and reports it on the main looper. */
    public void f() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cached = new i_2(placementId);
                listener.a();
            }
        });
    }
}
