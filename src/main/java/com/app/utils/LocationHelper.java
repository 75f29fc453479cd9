/*
 * Runs one AMap location fix per request. A fresh client is created, its listener tears the client
 * down on the first result, and the callback receives latitude then longitude, or null on failure.
 * Successful fixes are also written into CurrentLocation's static fields before the callback runs.
 */
package com.app.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.app.controller.DataCallback;

import b.b.a.c.CurrentLocation;

/**
 * 单次定位：回调 [纬度, 经度]，失败时回调 null；每次定位结果同时记到 CurrentLocation
 */
public class LocationHelper {
    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void requestLocation(final DataCallback<double[]> callback) {
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is destroyed on the first callback, so each requestLocation yields at
                // most one result, and the next request builds a new client.
                client.onDestroy();
                double[] result = null;
                // An error code of 0 marks success; any other code, or a null location, gives the
                // callback null and leaves CurrentLocation unchanged.
                if (location != null && location.getErrorCode() == 0) {
                    CurrentLocation.latitude = location.getLatitude();
                    CurrentLocation.longitude = location.getLongitude();
                    result = new double[]{location.getLatitude(), location.getLongitude()};
                }
                if (callback != null)
                    callback.dataCallback(result);
            }
        });
        client.startLocation();
    }
}
