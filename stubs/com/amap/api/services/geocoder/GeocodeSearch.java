// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding to the nearest place of a small table (fails offline).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000, CODE_NO_NETWORK = 1802;

    // format address, latitude, longitude
    private static final Object[][] PLACES = {
            {"北京市东城区东长安街天安门广场", 39.908692, 116.397477},
            {"上海市黄浦区中山东一路外滩", 31.240018, 121.490317},
            {"广东省广州市天河区天河路天河城", 23.132191, 113.327144},
            {"广东省深圳市福田区深南大道市民中心", 22.543096, 114.057865},
            {"浙江省杭州市西湖区北山街断桥", 30.259324, 120.148446},
            {"四川省成都市锦江区人民南路天府广场", 30.657420, 104.065837},
            {"湖北省武汉市武昌区中南路", 30.539990, 114.330010},
            {"陕西省西安市碑林区东大街钟楼", 34.261015, 108.942654},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;
    private final ConnectivityManager connectivity;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // This stub reads the address from the fixed table below, taking the nearest place, while
        // AMap's GeocodeSearch asks its web service for the address.
        final String address = nearestPlace(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        // a network search: offline it answers no result and an error code
        NetworkInfo net = connectivity.getActiveNetworkInfo();
        final boolean online = net != null && net.isConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !online) {
                    listener.onRegeocodeSearched(null, CODE_NO_NETWORK);
                } else if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), CODE_SUCCESS);
                }
            }
        });
    }

    /** The format address of the table's place nearest to the point (also used by the location client). */
    public static String nearestPlace(double lat, double lon) {
        String best = null;
        double bestDist = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dy = (Double) place[1] - lat;
            double dx = ((Double) place[2] - lon) * Math.cos(Math.toRadians(lat));
            double d = dx * dx + dy * dy;
            if (d < bestDist) {
                bestDist = d;
                best = (String) place[0];
            }
        }
        return best;
    }
}
