/*
 * Thin adapter: start forwards the callback, which receives a double array, to the inherited
 * requestLocation.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.app.utils.LocationHelper;

/**
 * 定位请求（BaseUtils.requestLocation）
 */
public class LocationManager extends LocationHelper {

    public LocationManager(Context context) {
        super(context);
    }

    public void start(DataCallback<double[]> callback) {
        requestLocation(callback);
    }
}
