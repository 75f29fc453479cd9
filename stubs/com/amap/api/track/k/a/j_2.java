// Stand-in for the AMap track SDK's track point (obfuscated name): h()/i() latitude/longitude, p()/q() set them.
package com.amap.api.track.k.a;

public class j_2 {
    private double lat;
    private double lon;

    public double h() {
        return lat;
    }

    public double i() {
        return lon;
    }

    public void p(double lat) {
        this.lat = lat;
    }

    public void q(double lon) {
        this.lon = lon;
    }
}
