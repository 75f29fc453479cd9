// Stand-in for the AMap SDK's Marker: a point on the map model.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private String title, snippet;
    // screen pixels the marker is pinned to, or -1 when it follows its position
    private int pixelX = -1, pixelY = -1;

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
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    public void remove() {
        owner.remove(this);
    }
}
