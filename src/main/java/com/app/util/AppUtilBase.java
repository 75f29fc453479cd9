/*
 * Static helpers grouped in one base class: app state and installed packages, hashing and file
 * names, version and screen values, a cached parse of dist/app.json, SIM and device ids, and
 * opening a web page through the router. The only shared state is parsedData, guarded by the
 * synchronized getParsedData.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppController;
import com.app.model.RuntimeData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 通用工具的基类：应用、设备与文件名
 */
public class AppUtilBase {
    private static Object parsedData;

    /** 最后恢复的页面不在了，或正是调用者自己（它正在停止），应用就在后台 */
    public static boolean isAppBackground(Context context) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Compares by identity: called from a page's own onStop, current equals context and the
        // result is true; a non-Activity context while a page is resumed gives false.
        return current == null || current == context || current.isFinishing();
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** md5 十六进制 */
    public static String hashName(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits (byte -1
            // becomes ff), giving 32 characters; a null name throws from the fallback too.
            for (byte b : MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(name.hashCode());
        }
    }

    /** 地址最后一段的扩展名（不含查询参数），没有时为 "" */
    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // For a path ending in /a/b.tar.gz?x=1 the segment is b.tar.gz, lastIndexOf picks the last
        // dot and the result is gz; a name ending in a dot yields "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback object: versionName is then null and versionCode is 0.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the current resources, so width and height swap with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 解压后的 dist/app.json，解析一次；没有或解析失败时为 null */
    public static synchronized Object getParsedData() {
        // A failed read leaves parsedData null, so each later call tries the file again; once
        // parsed, the same object is returned and later changes to the file are not seen.
        if (parsedData == null) {
            try {
                File file = new File(PathUtil.getAppDir() + "/dist/app.json");
                parsedData = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtil.error("XX", "app.json:" + e);
            }
        }
        return parsedData;
    }

    /** 卡槽的 IMSI；没有卡或没有权限时为 "" */
    public static String getImsiBySlot(int slot, Context context) {
        // Catching Throwable also turns a refused permission, or a platform lacking these methods,
        // into "".
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info == null)
                return "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /** 设备号：ANDROID_ID，没有时用保存下来的 UUID */
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id))
            return id;
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("dno", null);
        if (id == null) {
            // Thirty-two hex characters with the dashes removed, stored under dno so the same id
            // comes back until the app's data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("dno", id).apply();
        }
        return id;
    }

    public static void openWebPage(String path) {
        AppController.getRouter().openWebUrl(RuntimeData.getInstance().getURL(path), true);
    }
}
