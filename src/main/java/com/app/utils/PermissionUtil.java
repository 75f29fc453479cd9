/*
 * Helpers for the app's system details screen and for the battery-optimization whitelist, reached
 * through one shared instance.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.app.util.LogUtil;

/**
 * 权限设置页与电池优化白名单
 */
public class PermissionUtil {
    private static final PermissionUtil instance = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return instance;
    }

    public void openPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        // Before Android M there is no battery-optimization whitelist, so the app is reported as
        // already exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt, so callers would go on to request the
        // exemption.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public void requestIgnoreBatteryOptimizations(Activity activity) {
        // Any exception from starting the request screen is caught and only logged, so the caller
        // gets no sign that the screen never opened.
        try {
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            LogUtil.error("XX", "requestIgnoreBatteryOptimizations:" + e);
        }
    }
}
