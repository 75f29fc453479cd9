/*
 * Thin wrappers over android.util.Log in which several names share a level: debug, log and print
 * all go to Log.d, with the one-argument forms using the fixed tags "log" or "print", while trace
 * and verbose both go to Log.v. Every message passes through String.valueOf, so a null msg is
 * logged as the text "null".
 */
package com.app.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        d("log", msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        d("print", msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }
}
