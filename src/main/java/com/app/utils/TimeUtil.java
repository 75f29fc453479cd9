/*
 * Formats a millisecond timestamp as month-day hour:minute in the default time zone, creating a
 * new formatter on each call.
 */
package com.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** 毫秒时间戳 -> MM-dd HH:mm */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
