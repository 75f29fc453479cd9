// Stand-in for the AMap track SDK's track (obfuscated name): b() count, e() points, f() start, d() end.
package com.amap.api.track.k.a;

import java.util.ArrayList;

public class e_2 {
    private final ArrayList<j_2> points;

    public e_2(ArrayList<j_2> points) {
        this.points = points;
    }

    public int b() {
        return points.size();
    }

    public ArrayList<j_2> e() {
        return points;
    }

    public o f() {
        return mark(0);
    }

    public o d() {
        return mark(points.size() - 1);
    }

    private o mark(int index) {
        o m = new o();
        if (!points.isEmpty()) {
            m.h(points.get(index));
        }
        return m;
    }
}
