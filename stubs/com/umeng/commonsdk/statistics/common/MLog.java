// Stand-in for the Umeng SDK's logger.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
