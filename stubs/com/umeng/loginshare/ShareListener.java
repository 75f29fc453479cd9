// Stand-in for the Umeng share wrapper's result listener.
package com.umeng.loginshare;

public interface ShareListener {
    void shareReport(int type, int code, int share_id);
}
