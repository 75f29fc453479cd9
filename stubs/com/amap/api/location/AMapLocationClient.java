// Stand-in for the AMap location SDK's client: reports the platform LocationManager's last known fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, unlike the SDK, which applies its mode, interval and
     * other settings to the locating.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * This stub posts a single report of the newest last known fix, whereas the SDK keeps locating
     * and reporting at the option's interval unless it is set to locate once.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    // the newest last known fix of the platform providers
    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        for (String provider : PROVIDERS) {
            try {
                Location l = lm == null ? null : lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                // provider not present
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(denied ? 12 : 13);
            failed.setErrorInfo(denied ? "缺少定位权限" : "没有可用的定位结果");
            return failed;
        }
        AMapLocation result = new AMapLocation(best);
        result.setAddress(GeocodeSearch.nearestPlace(best.getLatitude(), best.getLongitude()));
        return result;
    }
}
