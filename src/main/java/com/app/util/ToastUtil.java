/*
 * Shows a toast with the given text and duration, and quietly does nothing when no Context is
 * given.
 */
package com.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg, int duration) {
        if (context != null)
            Toast.makeText(context, msg, duration).show();
    }
}
