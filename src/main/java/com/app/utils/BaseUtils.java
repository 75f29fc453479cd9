/*
 * Collects static helpers that app screens call for time, count and size formatting, soft keyboard
 * and view adjustments, file writing, deletion and unzipping, media probing, permission and
 * settings flows, and device-identifier lookup. Playback helpers act only when
 * AudioService.getInstance() returns a service: the play helpers first write the track into the
 * shared RuntimeDataBase state, and clearPlayback blanks that state before resetting. Many helpers
 * take their Context or data from the RuntimeData, FRuntimeData or RuntimeDataBase singletons, so
 * those must be set up before these helpers run. getImei and getImsi try a chain of reflective and
 * public telephony calls and join distinct IDs with commas. Both pass the result through
 * sortImsiList for numeric ordering.
 */
package com.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.controller.ControllerFactory;
import com.app.controller.DataCallback;
import com.app.controller.impl.DateController;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioService;
import com.app.ui.DialogClickListener;
import com.app.util.AppUtilBase;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 通用工具方法类
 */
public class BaseUtils extends AppUtilBase {
    /**
     * Serves as the request code for the RECORD_AUDIO permission request and for the settings
     * screens opened from requestRecordPermission. The activity's result callbacks must compare
     * against this same value.
     */
    public static final int PERMISSION_REQUEST_CODE = 450;
    /**
     * Two minutes in milliseconds, the age limit that isExpired compares against.
     */
    public static final int TIMEOUT_MS = 120000;

    /**
     * Blanks the shared play URL and ID before resetting the service, so code that reads
     * RuntimeDataBase no longer sees a current track. With no running service, only a log line is
     * written and the shared state keeps its old values.
     */
    public static void clearPlayback() {
        AudioService mAudioService = AudioService.getInstance();
        if (mAudioService == null) {
            LogUtil.d("XX", "播放服务为null");
        } else {
            RuntimeDataBase.getInstance().setPlayAudioUrl("");
            RuntimeDataBase.getInstance().setPlayAudioID("");
            mAudioService.reset();
        }
    }

    /**
     * Null or empty text returns early, so the clipboard keeps whatever it already held. Otherwise
     * the text is set through the plain setText call on ClipboardManager.
     */
    public static void copyToClipboard(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ((ClipboardManager) context.getSystemService("clipboard")).setText(text);
    }

    /**
     * Only builds a File object in the video directory; nothing is created on disk. The name is
     * "VID_" plus the current date and time down to the second, so two calls within the same
     * second give the same path.
     */
    public static File createVideoFile() throws IOException {
        String mFileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(FileUtil.getVideoDir() + File.separator + mFileName + ".mp4");
    }

    /**
     * Builds the same name as createVideoFile but returns it as a String path.
     */
    public static String createVideoPath() {
        String mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mFileName = "VID_" + mFileName;
        return FileUtil.getVideoDir() + File.separator + mFileName + ".mp4";
    }

    /**
     * Counts whole days from start (or from now when it is zero or negative) to end.
     * The result is truncated toward zero: 1.5 days gives 1, and -0.5 days gives 0.
     */
    public static int daysBetween(long start, long end) {
        // A start of 0 measures from the current time: with end set to now plus 2.5 days in
        // milliseconds, the quotient is about 2.5 and the cast gives 2.
        return (int) ((end - (start <= 0L ? System.currentTimeMillis() : start)) / 86400000.0F);
    }

    /**
     * With the X86 flag set, finish is delayed by 250 ms through a Handler. The no-argument
     * Handler binds to the calling thread's Looper, so this path must run on a thread that has
     * one, such as the main thread. Without the flag the activity finishes at once.
     */
    public static void finishActivity(final Activity activity) {
        if (BaseAppContext.X86) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 250);
        } else {
            activity.finish();
        }
    }

    /**
     * Returns silently when either argument is null. Both focusable flags are set before
     * requestFocus, because requestFocus does nothing on a view that cannot take focus. Only then
     * is the input method asked to show the keyboard for this field.
     */
    public static void focusAndShowKeyboard(EditText editText, Context context) {
        if ((editText == null) || (context == null)) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(editText, 0);
    }

    /**
     * count must parse as an int, or this throws NumberFormatException. Values of 1000 and
     * above round half up to thousands: 1499 gives "1k" and 1500 gives "2k". Smaller or negative
     * values are returned unchanged.
     */
    public static String formatCountK(String count) {
        if (Integer.parseInt(count) >= 1000) {
            // Only values of 1000 and above reach this line. Math.round on the float quotient
            // returns an int, so 2500 gives 2.5, then 3, then "3k".
            return Math.round(Float.parseFloat(count) / 1000.0F) + "k";
        }
        return count;
    }

    /**
     * Takes seconds since the epoch, not milliseconds, and multiplies by 1000. The output uses the
     * device's default time zone.
     */
    public static String formatDateSlash(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(1000L * seconds));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long seconds) {
        // Also takes seconds; a value of 0 prints the epoch start in the device's local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }

    /**
     * Turns a count of seconds into "mm:ss" below one hour and "hh:mm:ss" from 3600 up. Each field
     * is zero-padded to two digits, while hours of 100 or more print in full. For example, 75
     * gives min 1 and sec 15, so "01:15"; 3725 gives h 1, r 125, min 2 and sec 5, so "01:02:05".
     */
    public static String formatDuration(int time) {

        String result = "";
        // Negative input is clamped, so -5 formats as "00:00".
        if (time < 0) {
            time = 0;
        }
        // Values below one minute skip the division entirely: 7 gives "00:07" and 42 gives
        // "00:42".
        if (time < 10) {
            result = "00:0" + time;
        } else if (time < 60) {
            result = "00:" + time;
        } else if (time < 3600) {
            int min = time / 60;
            int sec = time - min * 60;
            if (min < 10) {
                if (sec < 10) {
                    result = "0" + min + ":0" + sec;
                } else {
                    result = "0" + min + ":" + sec;
                }
            } else {
                if (sec < 10) {
                    result = min + ":0" + sec;
                } else {
                    result = min + ":" + sec;
                }
            }
        } else {
            // r holds the seconds left after whole hours; it is then split into minutes and
            // seconds the same way as the branch above.
            int h = time / 3600;
            int r = time - h * 3600;
            int min = r / 60;
            int sec = r - min * 60;
            if (h < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        result = "0" + h + ":0" + min + ":0" + sec;
                    } else {
                        result = "0" + h + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        result = "0" + h + ":" + min + ":0" + sec;
                    } else {
                        result = "0" + h + ":" + min + ":" + sec;
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        result = h + ":0" + min + ":0" + sec;
                    } else {
                        result = h + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        result = h + ":" + min + ":0" + sec;
                    } else {
                        result = h + ":" + min + ":" + sec;
                    }
                }
            }
        }
        return result;
    }

    public static String formatFloat(float value) {
        // Rounds half up to two decimals. Whole results print without a
        // decimal point (3.0 gives "3"); others use the float's own text form (2.5 gives "2.5").
        BigDecimal mBigDecimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        // value is overwritten with the rounded number, and comparing it to the int part decides
        // whether the fraction is zero. new BigDecimal(float) uses the float's exact binary value,
        // so 2.675f, stored slightly below 2.675, rounds to 2.67 rather than 2.68.
        value = mBigDecimal.floatValue();
        int intValue = mBigDecimal.intValue();
        if (value == intValue) {
            return intValue + "";
        }
        return value + "";
    }

    /**
     * The suffix check is case-sensitive, so "clip.MP4" returns false. A null path throws
     * NullPointerException.
     */
    public static boolean isVideoFile(String path) {
        if ((path.endsWith(".mp4")) || (path.endsWith(".3gp"))) {
            return true;
        }
        return false;
    }

    public static boolean isExpired(long timestamp, long expires) {

        // Treats expires as epoch milliseconds and returns true once more than 120000 ms have
        // passed since then. For example, expires equal to now minus 130000 returns true, while
        // now minus 60000 returns false.
        return now() - expires > TIMEOUT_MS;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * A new SimpleDateFormat is built on every call, so no formatter state is shared between
     * threads. A malformed pattern throws IllegalArgumentException.
     */
    public static String formatDate(long millis, String pattern) {
        Date mDate = new Date(millis);
        return new SimpleDateFormat(pattern).format(mDate);
    }

    public static String formatFullDate(long millis) {
        // Formats epoch milliseconds with Chinese unit labels after each field, down to
        // milliseconds.
        return formatDate(millis, "yyyy年MM月dd日 HH时mm分ss秒SSS毫秒");
    }

    /**
     * Every match found by the regex gets its own ForegroundColorSpan, in the order find returns
     * them. EXCLUSIVE_EXCLUSIVE means text inserted later at a span's edge is not coloured. An
     * invalid regex throws PatternSyntaxException from Pattern.compile.
     */
    public static SpannableString highlightMatches(int color, String fullText, String regex) {
        SpannableString spannableString = new SpannableString(fullText);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static boolean isActivityOnTop(Context context, String className) {

        if ((context != null) && (!TextUtils.isEmpty(className))) {
            // Asks for a single task and compares its top activity's fully qualified class name
            // with className. On newer Android versions getRunningTasks reports only the caller's
            // own tasks, so this can only detect the app's own activities.
            List<ActivityManager.RunningTaskInfo> mTaskInfoList = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            if ((mTaskInfoList != null) && (mTaskInfoList.size() > 0)) {
                if (className.equals(mTaskInfoList.get(0).topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only null and "" count as blank; a string of spaces such as " " returns false.
     */
    public static boolean isBlankString(String text) {
        if ((isNull(text)) || (text.equals(""))) {
            return true;
        }
        return false;
    }

    public static boolean isEqual(Object first, Object second) {
        // equals is called on first, so first must not be null or this throws
        // NullPointerException.
        return first.equals(second);
    }

    /**
     * Walks the string one UTF-16 char at a time and returns true at the first char, or surrogate
     * pair, that falls in one of the listed ranges or values. Null text throws
     * NullPointerException.
     */
    public static boolean containsEmoji(String text) {
        int mLength = text.length();
        int j = 0;
        while (j < mLength) {
            char mCharacter = text.charAt(j);
            if ((mCharacter >= '\ud800') && (mCharacter <= '\udbff')) {
                // 代理对，计算完整码点
                if (j + 1 < mLength) {
                    int codePoint = (mCharacter - '\ud800') * 1024 + (text.charAt(j + 1) - '\udc00') + 65536;
                    if ((codePoint >= 118784) && (codePoint <= 128895)) {
                        return true;
                    }
                }
                // Only one char is skipped, so the low surrogate is visited next as an ordinary
                // char. Low surrogates sit outside every range below and are not in the value
                // list, so they just advance j.
                j++;
                continue;
            }

            // Covers the block from U+2100 to U+27FF except the single value 9787.
            if ((mCharacter >= '℀') && (mCharacter <= '⟿') && (mCharacter != 9787)) {
                return true;
            }
            if ((mCharacter >= '⬅') && (mCharacter <= '⬇')) {
                return true;
            }
            if ((mCharacter >= '⤴') && (mCharacter <= '⤵')) {
                return true;
            }
            if ((mCharacter >= '㊗') && (mCharacter <= '㊙')) {
                return true;
            }
            // The condition is inverted: a char equal to any listed value takes the else branch
            // and returns true. Every other char only counts when the next char is the keycap mark
            // U+20E3. For example, "1" followed by U+20E3 returns true at the "1", while "ab" just
            // advances.
            if ((mCharacter != 169) && (mCharacter != 174) && (mCharacter != 12349) &&
                    (mCharacter != 12336) && (mCharacter != 11093) && (mCharacter != 11036) &&
                    (mCharacter != 11035) && (mCharacter != 11088) && (mCharacter != 8986)) {
                if ((text.length() > 1) && (j < text.length() - 1) && (text.charAt(j + 1) == '⃣')) {
                    return true;
                }
                j++;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isIntervalOverTenMinutes(long timestamp1, long timestamp2) {

        Date date1 = new Date(timestamp1);
        Date date2 = new Date(timestamp2);
        // The Date objects only hand back the same longs, so this is simply timestamp2 minus
        // timestamp1.
        long diffInMillis = date2.getTime() - date1.getTime();
        long diffInMinutes = diffInMillis / (1000 * 60);

        // Integer division truncates, so 599999 ms gives 9 minutes and false, while exactly 600000
        // ms gives 10 and true. A timestamp2 earlier than timestamp1 gives a negative count and
        // false.
        return (diffInMinutes >= 10);
    }

    public static boolean initPreferences() {
        // If RuntimeData has no context yet, getContext() yields null and the next call throws
        // NullPointerException.
        RuntimeData mRuntimeData = RuntimeData.getInstance();
        // The preferences object is fetched but not kept,
        // and the method always returns true.
        mRuntimeData.getContext().getSharedPreferences("yp", Context.MODE_MULTI_PROCESS);
        return true;
    }

    public static boolean isServiceRunning(Context context, String className) {
        // Checks at most 40 running services, matching each service's fully qualified class name.
        // On newer Android versions getRunningServices returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> list = ((ActivityManager) context.getSystemService("activity")).getRunningServices(40);
        if (list.size() <= 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * time is in seconds and is converted to milliseconds first. For today's times, minutes is the
     * difference of the wall-clock hour and minute fields, ignoring seconds. One minute or less
     * gives "刚刚", 2 to 59 gives "N分钟前", and more gives whole hours. For example, 10:05 against
     * 12:50 gives 770 - 605 = 165 minutes, and 165 / 60 = 2, so "2小时前". Times later today give
     * negative minutes and also "刚刚".
     */
    public static String formatTimeAgo(long time) {
        long now = System.currentTimeMillis();
        int days, minutes = 0;
        boolean isToday = false;
        time = time * 1000;
        Date date = new Date(time);
        Date curdate = new Date(now);
        isToday = DateController.getInstance().isToday(time);
        if (isToday) {
            // When the hours match, the plain minute difference equals what the general formula
            // below would give.
            if (date.getHours() == curdate.getHours()) {
                minutes = curdate.getMinutes() - date.getMinutes();
            } else {
                minutes = curdate.getHours() * 60 + curdate.getMinutes() - (date.getHours() * 60 + date.getMinutes());
            }
            days = 0;
        } else {
            // Whole elapsed days plus one. A time 23 hours ago but on the previous calendar day
            // gives 0 + 1, so "1天前"; 30 hours ago gives 1 + 1, so "2天前".
            days = (int) ((curdate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000)) + 1;
        }
        if (isToday) {
            if (minutes <= 1) {
                return "刚刚";
            } else if (minutes > 1 && minutes < 60) {
                return minutes + "分钟前";
            } else {
                return Math.abs(minutes / 60) + "小时前";
            }
        } else {
            return days + "天前";
        }
    }

    public static boolean isScreenOn2(Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the screen is on through PowerManager.isScreenOn.
        return powerManager.isScreenOn();
    }

    /**
     * A null view or a view that is not a TextView returns false, meaning "not empty". EditText is
     * a TextView subclass, so both branches apply the same isBlankString test, where only ""
     * counts as empty.
     */
    public static boolean isViewTextEmpty(View view) {
        if (isNull(view))
            return false;
        if (view instanceof EditText)
            return isBlankString(((EditText) view).getText().toString());
        if (view instanceof TextView) {
            return isBlankString(((TextView) view).getText().toString());
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getImeiMethod = telephonyManager.getClass().getDeclaredMethod("getImei", int.class);
            // Calls the hidden getImei(int) by reflection on the manager's runtime class. An
            // exception on any slot resets imei to "", so IDs gathered from earlier slots in this
            // loop are dropped and the next strategy runs.
            for (int i = 0; i < 3; i++) {
                String slotId = (String) getImeiMethod.invoke(telephonyManager, i);
                if (!TextUtils.isEmpty(slotId)) {
                    if (!TextUtils.isEmpty(imei)) {
                        if (imei.contains(slotId)) {
                            continue;
                        }
                        imei += ",";
                    }
                    imei += slotId;
                }
            }
        } catch (Exception e) {
            LogUtil.d("XX", "getIMEI:" + e.toString());
            imei = "";
        }

        if (TextUtils.isEmpty(imei)) {
            for (int i = 0; i < 3; i++) {
                // getImeiByMethod returns null or "" for a missing slot, and both stop the loop at
                // the first gap. Unlike the first loop, later slots are not tried after an empty
                // one.
                String slotId = getImeiByMethod(context, "getDeviceIdGemini", i); //反射 getDeviceIdGemini
                if (TextUtils.isEmpty(slotId)) break;
                if (TextUtils.isEmpty(imei)) {
                    imei = slotId;
                } else if (!imei.contains(slotId)) {
                    imei += ",";
                    imei += slotId;
                }
            }
        }

        if (TextUtils.isEmpty(imei)) {
            for (int i = 0; i < 3; i++) {
                String slotId = getImeiByMethod(context, "getDeviceId", i); //反射 getDeviceId
                if (TextUtils.isEmpty(slotId)) break;
                if (TextUtils.isEmpty(imei)) {
                    imei = slotId;
                } else if (!imei.contains(slotId)) {
                    imei += ",";
                    imei += slotId;
                }
            }
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int phone1 = 0;
                int phone2 = 0;
                Class<?> telephonyClass;

                // Reads the two slot constants from an internal telephony class and asks
                // getDefault(int) for a per-slot manager. A missing class, field or method lands
                // in the catch, which clears imei.
                telephonyClass = Class.forName("com.android.internal.telephony.Phone");
                Field fieldSIM1 = telephonyClass.getField("GEMINI_SIM_1");
                fieldSIM1.setAccessible(true);
                phone1 = (Integer) fieldSIM1.get(null);
                Field fieldSIM2 = telephonyClass.getField("GEMINI_SIM_2");
                fieldSIM2.setAccessible(true);
                phone2 = (Integer) fieldSIM2.get(null);
                Method getSimID = TelephonyManager.class.getMethod("getDefault", int.class);
                TelephonyManager telephonySim1 = (TelephonyManager) getSimID.invoke(manager, phone1);
                TelephonyManager telephonySim2 = (TelephonyManager) getSimID.invoke(manager, phone2);
                imei = telephonySim1.getDeviceId();
                String imei2 = telephonySim2.getDeviceId();
                if (!TextUtils.isEmpty(imei2)) {
                    imei += "," + imei2;
                }
            } catch (Exception e) {
                LogUtil.d("XX", "getIMEI:方法2:" + e.toString());
                imei = "";
            }
        }

        // Looks up the service name of the second phone through an internal factory. It then
        // fetches a TelephonyManager under that name and appends its ID to the default manager's
        // ID.
        if (TextUtils.isEmpty(imei)) {
            try {
                Class<?> phoneFactory = null;
                phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
                Method getServiceName = phoneFactory.getMethod("getServiceName", String.class, int.class);
                String spreadTm = (String) getServiceName.invoke(phoneFactory, "phone", 1);
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = manager.getDeviceId();
                TelephonyManager tm1 = (TelephonyManager) context.getSystemService(spreadTm);
                String imei1 = tm1.getDeviceId();
                if (!TextUtils.isEmpty(imei1)) {
                    imei += "," + imei1;
                }
            } catch (Exception e) {
                LogUtil.d("XX", "getIMEI:方法4:" + e.toString());
                imei = "";
            }
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = null;
                tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // On API 23 and later, the public getDeviceId(int) is read for slots 0 to 2 with
                // the same de-duplication. Earlier versions use the single getDeviceId().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (int i = 0; i < 3; i++) {
                        String deviceId = tm.getDeviceId(i);
                        if (!TextUtils.isEmpty(deviceId)) {
                            if (TextUtils.isEmpty(imei)) {
                                imei = deviceId;
                            } else if (!imei.contains(deviceId)) {
                                imei += ",";
                                imei += deviceId;
                            }
                        }
                    }
                } else {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                LogUtil.d("XX", "getIMEI:方法3:" + e.toString());
            }
            // Exceptions in this last strategy are only logged, so imei keeps what it had. It can
            // be null here from getDeviceId, and this turns null into "".
            if (imei == null) {
                imei = "";
            }
        }

        LogUtil.info("XX", "getIMEI:" + imei);

        // Sorting gives the same comma list regardless of the order in which slots reported.
        // Non-numeric content comes back unchanged.
        return sortImsiList(imei);
    }

    /**
     * Looks up a public method with one int parameter on the manager's runtime class and invokes
     * it for the given slot. It returns the result's toString, null when the call returns null, or
     * "" when lookup or invocation fails.
     */
    private static String getImeiByMethod(Context context, String methodName, int index) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> clazz = Class.forName(tm.getClass().getName());
            Method method = clazz.getMethod(methodName, int.class);
            Object ob_phone = method.invoke(tm, index);
            if (ob_phone != null) {
                imei = ob_phone.toString();
            } else {
                imei = null;
            }
        } catch (Exception e) {
            LogUtil.d("XX", "getIMEI:" + methodName + ":" + e.toString());
            imei = "";
        }
        return imei;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image header, so no pixel memory is
     * allocated. The result is {width, height}; when decoding fails, both fields are -1.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, mOptions);
        return new int[]{mOptions.outWidth, mOptions.outHeight};
    }

    /**
     * Registers a global layout listener on view's tree with no matching removal here, so it runs
     * on every layout pass for as long as the tree lives.
     */
    public static void keepViewVisibleOnKeyboard(final View view, final View el) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        int screenHeight = view.getRootView().getHeight();
                        // A gap of more than 100 px between the root view's bottom and the visible
                        // frame's bottom is taken as the keyboard being shown. The threshold is in
                        // pixels, not dp.
                        int keypadHeight = screenHeight - r.bottom;
                        if (keypadHeight > 100) { // 软键盘已弹出
                            int[] location = new int[2];
                            el.getLocationInWindow(location); //获取位置信息
                            // Scrolls view just enough to put el's bottom edge at the visible
                            // frame's bottom. For example, with the frame bottom at 1100, el at
                            // window y 1000 and height 200, the scroll is 1200 - 1100 = 100.
                            int scrollHeight = location[1] + el.getHeight() - r.bottom;
                            view.scrollTo(0, scrollHeight); //滑动
                        } else {
                            view.scrollTo(0, 0);
                        }
                    }
                });

    }

    /**
     * Deletes only regular files. Null or empty paths, directories and missing paths return false;
     * otherwise the result of File.delete is returned.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }

        return false;
    }

    /**
     * Only writes a trace log line; the two methods below do the same for clicked notifications
     * and pushes.
     */
    public static void notifyNewPush(MsgP pushB) {
        LogUtil.trace("XX", "BaseUtils:向各处发送有新推送的消息");
    }

    public static void onNotificationClicked(NotificationForm notificationForm) {
        LogUtil.trace("XX", "BaseUtils:推送的消息被点击后的处理");
    }

    public static void onPushMessageClicked(MsgP pushB) {
        LogUtil.trace("XX", "BaseUtils:推送的消息被点击后的处理");
    }

    /**
     * A null context falls back to the current activity held by RuntimeData; if that is also null,
     * nothing starts.
     */
    public static void requestLocation(Context context) {
        if (context == null) {
            context = RuntimeData.getInstance().getCurrentActivity();
        }

        if (context == null) {
            return;
        }

        LocationManager locationManager = new LocationManager(context);
        locationManager.start(new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] data) {

            }
        });
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. A missing path is only logged.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File files[] = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
                fileOrDirectory.delete();
            }
        } else {
            LogUtil.info("XX", "所删除的文件不存在");
        }
    }

    /**
     * Decodes with Base64.DEFAULT, writes the bytes to path, then inserts the file into the
     * MediaStore images collection. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here. Null input returns false.
     */
    public static boolean saveBase64Image(String base64, String path) {
        if (base64 == null)
            return false;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }
        OutputStream out;
        try {
            // FileOutputStream replaces any existing file at path; close runs in finally even if
            // write fails.
            out = new FileOutputStream(path);
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }
            File file = new File(path);
            try {
                // Needs RuntimeData's context for the ContentResolver. A FileNotFoundException
                // from the gallery insert is only printed, so the method still returns true
                // because the file itself was written.
                MediaStore.Images.Media.insertImage(RuntimeData.getInstance().getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void requestRecordPermission(YWBaseActivity activity) {
        // If the permission is already granted, the method only logs. On API 23 and later it asks
        // the system, and the answer arrives in the activity's permission result callback with
        // PERMISSION_REQUEST_CODE. Older versions show a dialog instead.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.info("XX", "录音已经授权");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请录音授权
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
            } else {
                //弹窗提示6.0以下手动去授权
                activity.showMessageDialog("录音权限未开启", "请前往应用权限设置打开权限", "去打开", "不录了",
                        activity, new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A which of 0 opens a settings screen for a result with
                                // PERMISSION_REQUEST_CODE; any other value closes the activity.
                                if (which == 0) {
                                    //去打开
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                                    }
                                } else {
                                    //取消录音
                                    activity.finish();
                                }
                            }
                        });
            }
        }
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing or input is restricted, as reported by
        // KeyguardManager.inKeyguardRestrictedInputMode.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void sendRequest(String path) {
        // Delegates to the request controller that AppController returns.
        AppController.getRequestController().sendRequest(path);
    }

    public static String toAppScheme(String url) {
        if (url.startsWith("http://")) {
            url = url.replace("http://", "url://");
        } else if (url.startsWith("https://")) {
            url = url.replace("https://", "urls://");
        } else if (!url.contains("://")) {
            url = "url://" + url;
        }
        return url;
    }

    public static void updateSetting(String key, boolean value) {
        // Delegates the boolean setting to the setting controller from ControllerFactory.
        ControllerFactory.getInstance().getSettingController().update(key, value);
    }

    /**
     * Reaches the private slidingTabIndicator field (Material 1.1.0) by reflection. Each tab gets width 0 and weight 1, so
     * tabs share the width equally, with the given dip margins converted using system metrics.
     */
    public static void setTabPadding(TabLayout t_indicator, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = t_indicator.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(t_indicator);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        // Converts with system display metrics and truncates the fraction. For example, 8 dip at a
        // density of 2.75 gives 22.0, so 22 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Tab padding is cleared so the margins set below are the only spacing between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public static void showConfirmDialog(Context context, String title, ConfirmDialog.Callback cb) {
        // With a current room id of 0, the callback runs at once and no dialog is shown. Otherwise
        // the dialog is shown with a title only when the title is not null or "".
        if(FRuntimeData.getInstance().getCurrentRoomId() == 0) {
            cb.onConfirm();
            return;
        }

        if (isBlankString(title)) {
            new ConfirmDialog.Builder(context, cb).show();
        } else {
            new ConfirmDialog.Builder(context, cb).setTitle(title).show();
        }
    }

    /**
     * Returns when no InputMethodManager is available. Focus is requested first because
     * showSoftInput acts only on the view that currently has focus.
     */
    public static void showKeyboard(View view) {
        InputMethodManager mInputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
        if (isNull(mInputMethodManager)) {
            return;
        }
        view.requestFocus();
        mInputMethodManager.showSoftInput(view, 0);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        View currentFocus = activity.getCurrentFocus();
        // Hides nothing when no view has focus or the focused view has no window token.
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        if (!isNull(currentFocus) && !isNull(currentFocus.getWindowToken()) && !isNull(mInputMethodManager)) {
            mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses the field's own window token, so the keyboard is hidden even if the field does not hold
     * focus. Null arguments return silently.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        if ((editText == null) || (context == null)) {
            return;
        }
        ((InputMethodManager) context.getSystemService("input_method"))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) result = deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The size comes from FileInputStream.available() on a new stream, an int, so files larger
     * than Integer.MAX_VALUE bytes report at most that. A missing file is created empty, which is
     * a side effect on disk, and 0 is returned; createNewFile throws IOException if the parent
     * directory is missing.
     */
    public static long getFileSize(File file) throws Exception {
        long filesize = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                filesize = fis.available();
            }
        } else {
            file.createNewFile();
            LogUtil.d("获取文件大小", "文件不存在!");
        }
        return filesize;
    }

    /**
     * Reads versionName from the app's own PackageInfo, using the context held by RuntimeData.
     */
    public static String getAppVersionName() {
        PackageInfo packageInfo = null;
        Context context = RuntimeData.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * getFrameAtTime() with no time lets the retriever pick a representative frame. The retriever
     * is released in finally whether or not a frame was found; a bad source throws from
     * setDataSource to the caller.
     */
    public static Bitmap getVideoFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * prepare is synchronous, so this blocks the calling thread while the file is opened. The
     * duration is in milliseconds; an IOException returns 0, and the player is released either
     * way.
     */
    public static long getAudioDuration(String path) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return 0;
    }

    /**
     * Returns null when FileUtil has no cache directory. Otherwise the name is the base class's
     * hashName of the url, a dot, and the url's extension.
     */
    public static String getCachePath(String url) {
        String dir = FileUtil.getCacheDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return dir + "/" + AppUtilBase.hashName(url) + "." + AppUtilBase.getExtension(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Opens the url with a fixed User-Agent header and returns the duration metadata as a string
     * of milliseconds. Any exception during the fetch or extraction ends in null, and the
     * retriever is released in finally.
     */
    public static String getMediaDuration(String url) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            if (url != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                metadataRetriever.setDataSource(url, headers);
            }

            return metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
        } finally {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies each entry of a typed array resource into an int array. Entries that are not resource
     * references become 0. recycle returns the TypedArray to the framework after the copy.
     */
    public static int[] getResourceIds(int arrayId) {
        Resources resources = RuntimeData.getInstance().getContext().getResources();
        TypedArray typedArray = resources.obtainTypedArray(arrayId);
        int n = typedArray.length();
        int[] ids = new int[n];
        for (int i = 0; i < n; ++i) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    public static int randomInt(int start, int end) {
        // Both ends are inclusive: for start 3 and end 5, Math.random() * 3 lies in [0, 3), the
        // cast gives 0, 1 or 2, and the result is 3, 4 or 5.
        return start + (int) (Math.random() * (end - start + 1));
    }

    /**
     * Returns {width, height} in pixels from Display.getSize, which excludes some system
     * decoration such as a navigation bar.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] size = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        size[0] = point.x;
        size[1] = point.y;
        return size;
    }

    /**
     * Writes into the static ScreenInfo fields, so code reading those fields sees zeros or stale
     * values until this has run with an activity.
     */
    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenInfo.screenWidth = dm.widthPixels;
        ScreenInfo.screenHeight = dm.heightPixels;
    }

    /**
     * Finds the status bar dimension's resource id through the internal R$dimen class by
     * reflection and reads its pixel size. Any failure, such as a missing class or field, is
     * printed and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the digest as 32 lowercase hex chars; null or empty text returns "". getBytes() uses
     * the platform default charset, which is UTF-8 on Android.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            String result = "";
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(digest[i] & 0xff);
                // toHexString drops leading zeros, so a byte of 0x0a gives "a"; padding makes it
                // "0a" and keeps every byte at two chars.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result = result + hex;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Division truncates: 119 gives "1分钟", and 7199 gives "1小时".
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟";
        }
        return seconds / 3600 + "小时";
    }

    /**
     * Writes id, audio URL, cover, title and the collection flag into RuntimeDataBase before play,
     * so readers of that state see the new track. A null courseWaresB throws NullPointerException,
     * and with no service the state is left untouched.
     */
    public static void playCourseWare(String courseId, String courseName, CourseWaresB courseWaresB, String coverImage, boolean mark) {
        AudioService mAudioService = AudioService.getInstance();
        if (mAudioService == null) {
            LogUtil.d("XX", "播放服务为null");
        } else {
            RuntimeDataBase.getInstance().setPlayAudioID(courseId);
            RuntimeDataBase.getInstance().setPlayAudioUrl(courseWaresB.getAudio_url());
            RuntimeDataBase.getInstance().setPlayImageUrl(coverImage);
            RuntimeDataBase.getInstance().setPlayAudioTitle(courseName);
            RuntimeDataBase.getInstance().setCollection(mark);
            mAudioService.play(courseWaresB);
        }
    }

    /**
     * A null or empty list returns at once. index must be within the list, or get throws
     * IndexOutOfBoundsException before the service is touched.
     */
    public static void playCourseWareList(String courseId, String courseName, List<CourseWaresB> courseWaresBS, String coverImage, int index, boolean mark) {
        if (courseWaresBS == null || courseWaresBS.size() <= 0) {
            return;
        }
        AudioService mAudioService = AudioService.getInstance();
        if (mAudioService == null) {
            LogUtil.d("XX", "播放服务为null");
        } else {
            RuntimeDataBase.getInstance().setPlayAudioID(courseId);
            RuntimeDataBase.getInstance().setPlayAudioUrl(courseWaresBS.get(index).getAudio_url());
            RuntimeDataBase.getInstance().setPlayImageUrl(coverImage);
            RuntimeDataBase.getInstance().setPlayAudioTitle(courseName);
            RuntimeDataBase.getInstance().setCollection(mark);
            // The index is set before playList so the service starts from the chosen entry.
            mAudioService.setCurrentIndex(index);
            mAudioService.playList(courseWaresBS);
        }
    }

    /**
     * Tests each UTF-16 char separately, so each half of a surrogate pair is tested on its own.
     * Surrogates lie between 0xD7FF and 0xE000 and count as invalid, so any character above U+FFFF
     * makes this return true. Null text throws NullPointerException.
     */
    public static boolean hasInvalidChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isInvalidXmlChar(c)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tab, line feed and carriage return are allowed, and so are 0x20 to 0xD7FF and 0xE000 to
     * 0xFFFD; everything else is invalid. For example, 0x01 and 0xFFFE are invalid. A char never
     * exceeds 0xFFFF, so the last test is always true.
     */
    private static boolean isInvalidXmlChar(char c) {
        return (c != 0x09) && (c != 0x0A) && (c != 0x0D) &&
                (c < 0x20 || c > 0xD7FF) &&
                (c < 0xE000 || c > 0xFFFD) &&
                (c < 0x10000 || c > 0x10FFFF);
    }

    /**
     * Pauses the service without touching RuntimeDataBase, so the shared track details stay set.
     */
    public static void pausePlayer() {
        AudioService mAudioService = AudioService.getInstance();
        if (mAudioService == null) {
            LogUtil.d("XX", "播放服务为null");
        } else
            mAudioService.pause();

    }

    /**
     * Stops the service and, like pausePlayer, leaves the shared play state as it was.
     */
    public static void stopPlayer() {
        AudioService mAudioService = AudioService.getInstance();
        if (mAudioService == null) {
            LogUtil.d("XX", "播放服务为null");
        } else
            mAudioService.stop();
    }

    /**
     * Reads getSubscriberId(int) by reflection for slots 0 to 2 and joins distinct values with
     * commas. An exception leaves imsi at "" and moves on to the fallback.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getSubscriberIdMethod = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
            String ids = "";
            for (int i = 0; i < 3; ++i) {
                String slotId = (String) getSubscriberIdMethod.invoke(telephonyManager, i);
                if (!TextUtils.isEmpty(slotId)) {
                    if (!TextUtils.isEmpty(ids)) {
                        if (ids.contains(slotId)) {
                            continue;
                        }
                        ids += ",";
                    }
                    ids += slotId;
                }
            }
            LogUtil.info("XX", "getIMSI:" + ids);
            imsi = ids;
        } catch (Exception e) {
            LogUtil.d("XX", "getIMSI:" + e.toString());
        }

        if (TextUtils.isEmpty(imsi)) {
            for (int i = 0; i < 3; i++) {
                // The fallback asks AppUtilBase for each slot's IMSI. Unlike getImei's fallbacks,
                // it keeps going past an empty slot instead of stopping.
                String slotImsi = AppUtilBase.getImsiBySlot(i, context);
                if (!TextUtils.isEmpty(slotImsi)) {
                    if (!TextUtils.isEmpty(imsi)) {
                        if (imsi.contains(slotImsi)) {
                            continue;
                        }
                        imsi += ",";
                    }
                    imsi += slotImsi;
                }
            }
            LogUtil.info("XX", "Corelib:getIMSI:" + imsi);
        }
        return sortImsiList(imsi);
    }

    /**
     * Parses each comma-separated part as a long, sorts numerically and rejoins. For example,
     * "30,4,12" gives "4,12,30". Leading zeros are lost, so "007" becomes "7".
     */
    public static String sortImsiList(String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            String[] imsiArr = imsi.split(",");
            int len = imsiArr.length;
            long[] resultArray = new long[len];
            try {
                for (int i = 0; i < len; i++) {
                    // Any part that is not a valid long, including an empty middle part as in
                    // "5,,3", returns the input unchanged. Values outside the long range do the
                    // same.
                    resultArray[i] = Long.parseLong(imsiArr[i]);
                }
            } catch (NumberFormatException e) {
                LogUtil.info("XX", "sortIMSIWithComma:" + e.toString());
                return imsi;
            }
            // split drops trailing empty parts, so "5,3," sorts to "3,5". A lone "," yields no
            // parts at all, and the input is returned as is.
            if (len > 0) {
                Arrays.sort(resultArray);
                String result = resultArray[0] + "";
                for (int i = 1; i < len; i++) {
                    result += "," + resultArray[i];
                }
                return result;
            }
        }
        return imsi;
    }

    public static int spToPx(Context context, float spValue){
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating, which rounds half up for positive values: 13.5 sp at a
        // scaledDensity of 3.0 gives 40.5 + 0.5, so 41.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static boolean isNull(Object object) {
        // Plain null check used across this class in place of direct comparisons.
        return object == null;
    }

    public static boolean isLoggedIn() {
        // Delegates to the user controller from AppController.
        return AppController.getUserController().isLogin();
    }

    public static int dipToPx(Context context, float dipValue) {
        // densityDpi / 160 is the scale, and the result is truncated without rounding: 10 dip at
        // 420 dpi gives 10 * 2.625 = 26.25, so 26.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dipValue * scale);
    }

    public static boolean isEmptyList(List list) {
        // Null counts as empty, so callers can skip a separate null check.
        return isNull(list) || list.size() == 0;
    }

    /**
     * Extracts each entry under targetPath. Any exception stops extraction and is only logged, and
     * files already written stay on disk.
     */
    public static void unzip(String sourcePath, String targetPath) {
        try (FileInputStream fis = new FileInputStream(sourcePath);
             ZipInputStream is = new ZipInputStream(new BufferedInputStream(fis))) {
            String targetRoot = new File(targetPath).getCanonicalPath();
            ZipEntry zipEntry;
            while ((zipEntry = is.getNextEntry()) != null) {
                int count;
                byte data[] = new byte[4096];
                String unzipFileName = zipEntry.getName();
                // targetPath is joined to the entry name without a separator, so it should end
                // with one. Otherwise "/x/out" plus "a.png" gives "/x/outa.png", which fails the
                // containment check and is skipped.
                File destinationFilePath = new File(targetPath+unzipFileName);
                // 跳过会解压到目标目录之外的条目
                if (!destinationFilePath.getCanonicalPath().startsWith(targetRoot + File.separator)) {
                    // Entries whose canonical path is not strictly under the target root are
                    // skipped, for example "../a.png" or an entry resolving to the root itself.
                    continue;
                }
                // 目录条目只建目录
                if (zipEntry.isDirectory()) {
                    destinationFilePath.mkdirs();
                    continue;
                }
                (new File(destinationFilePath.getParent())).mkdirs();
                // File entries may come without a directory entry before them, so parent folders
                // are created first. Each entry is then copied 4096 bytes at a time until read
                // returns -1 at that entry's end.
                try (FileOutputStream fos = new FileOutputStream(destinationFilePath);
                     BufferedOutputStream dest = new BufferedOutputStream(fos, 4096)) {
                    while ((count = is.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                }
            }
        } catch (Exception e) {
            LogUtil.d("XX", "SVGA解压ZIP:" + e.toString());
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // 获取本地文件路径
        String filePath = null;
        String scheme = uri.getScheme();
        // A null or "file" scheme uses the URI path directly. A "content" URI queries the DATA
        // column of the first row, and any other scheme returns null.
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIdx = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // Providers not backed by a file may lack the DATA column or hold null in it,
                    // and either case returns null. The cursor is closed whenever the query
                    // returned one.
                    if (columnIdx > -1) {
                        filePath = cursor.getString(columnIdx);
                    }
                }
                cursor.close();
            }
        }

        return filePath;
    }

    public static String writeLinesToFile(List<String> lines, String filename) throws IOException {
        File file = new File(FileUtil.getDocumentDir()+"/"+filename);
        // Removes whatever is at the path first, recursively if it is a directory, so the writer
        // starts from an empty file.
        deleteRecursive(file);
        FileWriter fw = new FileWriter(FileUtil.getDocumentDir()+"/"+filename);
        BufferedWriter bw = new BufferedWriter(fw);
        try {
            for (int i = 0; i < lines.size(); i++) {
                // Lines are written back to back with no separator, so ["a", "b"] produces "ab";
                // the caller must include any line breaks.
                bw.write(lines.get(i));
            }
        } finally {
            // Closing the BufferedWriter also closes the FileWriter, so the second close has no
            // further effect.
            bw.close();
            fw.close();
        }
        return FileUtil.getDocumentDir()+"/"+filename;
    }

    public static String getRemoteUrl(String imgUrl) {
        // Delegates URL building to RuntimeData.
        return RuntimeData.getInstance().getURL(imgUrl);
    }

    public static boolean isSameDay(long timestamp1,long timestamp2){
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        boolean flag =false;
        try{
            // Formatting to second precision and parsing back drops milliseconds. Year, month and
            // day of month are then compared in the default time zone, so 23:59:59 and 00:00:01 of
            // the next day give false. A ParseException leaves false.
            Date date1 = mDateFormat.parse(mDateFormat.format(timestamp1));
            Calendar cdr1 = Calendar.getInstance();
            cdr1.setTime(date1);
            Date date2 = mDateFormat.parse(mDateFormat.format(timestamp2));
            Calendar cdr2 = Calendar.getInstance();
            cdr2.setTime(date2);
            boolean isSameYear = cdr1.get(Calendar.YEAR) == cdr2.get(Calendar.YEAR);
            boolean isSameMonth = isSameYear
                    && cdr1.get(Calendar.MONTH) ==  cdr2.get(Calendar.MONTH);
            flag = isSameMonth
                    && cdr1.get(Calendar.DAY_OF_MONTH)== cdr2.get(Calendar.DAY_OF_MONTH);
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static void applyTextBlur(TextView textView, BlurMaskFilter.Blur blurStyle,
                              float blurRadiusDivisor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // BlurMaskFilter is not applied under hardware acceleration, so the view is switched
            // to a software layer first.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The blur radius scales with the text size: 42 px text with a divisor of 6 gives a 7 px
        // radius.
        float mTextShadowRadius = textView.getTextSize() / blurRadiusDivisor;
        final BlurMaskFilter mTextBlurMask = new BlurMaskFilter(mTextShadowRadius,
                blurStyle);
        textView.getPaint().setMaskFilter(mTextBlurMask);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // NotificationManagerCompat reports whether the user has allowed notifications for
            // this app.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Below KitKat, the notification op value is read by reflection and checkOpNoThrow
                // is called for the app's uid and package. Only MODE_ALLOWED counts as enabled,
                // and any reflection failure returns false.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int)opPostNotificationValue.get(Integer.class);
                return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e .printStackTrace();
            }
            return false;
        }
    }

    private static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        // API 26 and later take the package through the standard extra. API 21 to 25 use the older
        // "app_package" and "app_uid" extras, and earlier versions fall back to the app details
        // screen.
        if (sdkInt >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets startActivity work when context is not an Activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
