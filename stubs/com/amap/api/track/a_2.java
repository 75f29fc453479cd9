// Stand-in for the AMap track SDK's client (obfuscated name): queries an in-memory point store.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.k.a.e_2;
import com.amap.api.track.k.a.j_2;
import com.amap.api.track.k.b.h_2;
import com.amap.api.track.k.b.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import b.b.a.c.QueryCallback;

/**
 * Answers track queries from a static in-process store that every instance shares and addPoint
 * fills, rather than from the AMap track service over the network as the SDK's client does.
 */
public class a_2 {
    // service/terminal -> points {time, lat, lon}
    private static final Map<String, List<double[]>> STORE = new HashMap<String, List<double[]>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(Context context) {
    }

    /** Records a point of a terminal's track (what the device would upload). */
    public static synchronized void addPoint(long service, long terminal, long time, double lat, double lon) {
        String key = service + "/" + terminal;
        if (!STORE.containsKey(key)) {
            STORE.put(key, new ArrayList<double[]>());
        }
        STORE.get(key).add(new double[]{time, lat, lon});
    }

    public static synchronized void clearPoints() {
        STORE.clear();
    }

    private static synchronized ArrayList<j_2> query(h_2 q) {
        List<double[]> found = new ArrayList<double[]>();
        List<double[]> all = STORE.get(q.serviceId + "/" + q.terminalId);
        if (all != null) {
            for (double[] p : all) {
                if (p[0] >= q.startTime && p[0] <= q.endTime) {
                    found.add(p);
                }
            }
        }
        // Points always come back oldest first, whatever order the request names, since h_2 keeps
        // no order.
        Collections.sort(found, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
        ArrayList<j_2> points = new ArrayList<j_2>();
        int from = Math.max(0, (q.page - 1) * q.pageSize);
        for (int i = from; i < found.size() && i < from + q.pageSize; i++) {
            j_2 p = new j_2();
            p.p(found.get(i)[1]);
            p.q(found.get(i)[2]);
            points.add(p);
        }
        return points;
    }

    /** Answers on the main looper; a query without a valid service and terminal fails. */
    public void f(final h_2 request, final QueryCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.serviceId <= 0 || request.terminalId <= 0) {
                    callback.onResult(new i_2(false, null));
                    return;
                }
                ArrayList<j_2> points = query(request);
                callback.onResult(new i_2(true, points.isEmpty() ? null : new e_2(points)));
            }
        });
    }
}
