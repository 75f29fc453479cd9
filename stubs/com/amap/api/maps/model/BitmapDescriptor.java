// Stand-in for the AMap SDK's BitmapDescriptor: names the drawable of a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
