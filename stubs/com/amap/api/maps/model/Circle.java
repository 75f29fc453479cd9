// Stand-in for the AMap SDK's Circle: a circle on the map model.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final List<Circle> owner;
    private final CircleOptions options;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
