// Stand-in for the AMap track SDK's track query response (obfuscated name): h() success, m() the track or null.
package com.amap.api.track.k.b;

import com.amap.api.track.k.a.e_2;

public class i_2 {
    private final boolean success;
    private final e_2 track;

    public i_2(boolean success, e_2 track) {
        this.success = success;
        this.track = track;
    }

    public boolean h() {
        return success;
    }

    public e_2 m() {
        return track;
    }
}
