// Stand-in for the AMap SDK's PolylineOptions.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * This stub drops the color, while AMap's PolylineOptions keeps it.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
