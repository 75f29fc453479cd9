// Stand-in for the AMap track SDK's start/end mark of a track (obfuscated name): d() gets, h() sets its point.
package com.amap.api.track.k.a;

public class o {
    private j_2 point;

    public j_2 d() {
        return point;
    }

    public void h(j_2 point) {
        this.point = point;
    }
}
