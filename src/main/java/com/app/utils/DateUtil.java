/*
 * Formats timestamps for display: formatDate takes seconds, while formatTimeText takes
 * milliseconds and picks a relative label by age.
 */
package com.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** 秒级时间戳 -> yyyy-MM-dd */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** 毫秒时间戳 -> 刚刚 / N分钟前 / N小时前 / 昨天 / MM-dd HH:mm */
    public static String formatTimeText(long millis) {
        // Integer division floors to whole minutes, and a timestamp in the future gives a negative
        // count, so it lands in the "刚刚" branch.
        long minutes = (System.currentTimeMillis() - millis) / 60000L;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        if (minutes < 1)
            return "刚刚";
        if (minutes < 60)
            return minutes + "分钟前";
        // A time older than an hour but after local midnight shows whole hours, so 150 minutes ago
        // shows as 2.
        if (millis >= midnight)
            return minutes / 60 + "小时前";
        // Anything in the 24 hours before today's midnight counts as the previous day; anything
        // earlier falls through to month-day time.
        if (millis >= midnight - 86400000L)
            return "昨天";
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
