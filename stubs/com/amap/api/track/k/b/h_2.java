// Stand-in for the AMap track SDK's track query request (obfuscated name).
package com.amap.api.track.k.b;

public class h_2 {
    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;
    public final int page;
    public final int pageSize;

    // recoup, recoupMode, gap, order and the last text only tune the server's answer: not used here
    public h_2(long serviceId, long terminalId, long startTime, long endTime, int recoup, int recoupMode,
               int gap, int order, int page, int pageSize, String extra) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }
}
