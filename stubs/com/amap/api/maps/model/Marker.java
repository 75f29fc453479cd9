// Stand-in for the AMap SDK's Marker: a point on the map model.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
    }

    public void setSnippet(String snippet) {
    }

    /**
     * Ignored here; the SDK fixes the marker at these screen pixels.
     */
    public void setPositionByPixels(int x, int y) {
    }

    public void remove() {
        owner.remove(this);
    }
}
