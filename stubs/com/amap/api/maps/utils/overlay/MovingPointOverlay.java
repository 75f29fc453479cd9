// Stand-in for the AMap SDK's MovingPointOverlay: steps a marker along points over a total duration.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<LatLng>();
    private int totalSeconds;
    private int index;

    /**
     * This stub jumps the marker straight from point to point at equal intervals, while AMap's
     * MovingPointOverlay glides it smoothly along the line.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            index++;
            marker.setPosition(points.get(index));
            if (index < points.size() - 1) {
                handler.postDelayed(this, stepMillis());
            }
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (points.isEmpty()) {
            return;
        }
        index = 0;
        marker.setPosition(points.get(0));
        if (points.size() > 1) {
            handler.postDelayed(step, stepMillis());
        }
    }

    public void stopMove() {
        handler.removeCallbacks(step);
        if (!points.isEmpty()) {
            marker.setPosition(points.get(points.size() - 1));
        }
    }

    private long stepMillis() {
        return totalSeconds * 1000L / (points.size() - 1);
    }
}
