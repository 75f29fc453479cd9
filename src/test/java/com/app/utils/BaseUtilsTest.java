package com.app.utils;

import static android.content.Context.*;
import static com.app.utils.BaseUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.telephony.*;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.app.activity.*;
import com.app.model.FRuntimeData;
import com.app.model.form.WebForm;
import com.app.util.FileUtil;
import com.baidu.mobads.sdk.api.*;
import com.google.android.material.tabs.TabLayout;
import com.velsavan.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import b.b.a.c.CurrentLocation;

/** BaseUtils 按用途：格式与文字、文件、设备与屏幕；以及广告 SDK 的 h2.a_2 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class BaseUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class Page extends YWBaseActivity {
        @Override protected void onCreateContent(Bundle b) { setContentView(R.layout.activity_empty_content); super.onCreateContent(b); }
    }

    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p) {{ addRow(new Object[]{"/data/m.jpg"}); }}; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void formattingAndText() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // 框架时钟对齐真实时钟（isToday）
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        long t = 1700000000L, ms = t * 1000, now = System.currentTimeMillis() / 1000;
        try {
            assertEquals("00:59|01:02:05|1分钟|2小时|2k|999|3|2.5", String.join("|", formatDuration(59), formatDuration(3725),
                    formatSeconds(119), formatSeconds(7200), formatCountK("1500"), formatCountK("999"), formatFloat(3f), formatFloat(2.5f)));
            assertEquals("2023-11-15 06:13:20|2023/11/15|2023-11-15|刚刚|2天前", String.join("|", formatDateTime(t),
                    formatDateSlash(t), formatDate(ms, "yyyy-MM-dd"), formatTimeAgo(now), formatTimeAgo(now - 30 * 3600)));
            assertTrue(isSameDay(ms, ms + 3600000) && !isSameDay(ms, ms + 86400000));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(3, daysBetween(ms, ms + 84 * 3600000L));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
        assertTrue(containsEmoji("好😀") && !containsEmoji("好abc") && hasInvalidChars("a\u0001") && !hasInvalidChars("正常\n"));
        assertFalse(containsEmoji("好\ud83d")); // 末尾落单的高代理
        SpannableString s = highlightMatches(Color.RED, "a1b22", "\\d+");
        String marked = "";
        for (ForegroundColorSpan span : s.getSpans(0, 5, ForegroundColorSpan.class))
            marked += s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)) + "|";
        assertEquals("1|22|", marked);
        assertEquals("url://h/a|urls://h|url://m/p|app://h", String.join("|", toAppScheme("http://h/a"),
                toAppScheme("https://h"), toAppScheme("m/p"), toAppScheme("app://h")));
        assertEquals("15,300,862|a,1", sortImsiList("862,15,300") + "|" + sortImsiList("a,1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void files() throws Exception {
        String dir = app.getFilesDir() + "/", png = dir + "a.png";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        assertTrue(saveBase64Image(Base64.encodeToString(bytes.toByteArray(), 0), png));
        assertEquals(bytes.size(), getFileSize(new File(png)));
        assertTrue(deleteFile(png) && !deleteFile(png));

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dir + "z.zip"))) {
            out.putNextEntry(new ZipEntry("d/"));
            out.putNextEntry(new ZipEntry("d/b.txt"));
            out.write("hi".getBytes());
            out.putNextEntry(new ZipEntry("../out2/c.txt"));
        }
        unzip(dir + "z.zip", dir + "out/");
        assertEquals("hi", read(dir + "out/d/b.txt"));
        assertFalse(new File(dir + "out2/c.txt").exists());

        assertEquals("a\nb", read(writeLinesToFile(Arrays.asList("a\n", "b"), "n.txt")));
        String url = "http://h/x/pic.png?v=1";
        assertEquals(FileUtil.getCacheDir() + "/" + md5(url) + ".png", getCachePath(url));
        assertEquals("/sdcard/a.jpg", getFilePathFromUri(app, Uri.parse("file:///sdcard/a.jpg")));
        Robolectric.setupContentProvider(Media.class, "media.test");
        assertEquals("/data/m.jpg", getFilePathFromUri(app, Uri.parse("content://media.test/1")));
        ShadowMediaMetadataRetriever.addMetadata("http://h/v.mp4", 9 /* METADATA_KEY_DURATION */, "1234");
        assertEquals("1234", getMediaDuration("http://h/v.mp4"));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/a.mp3"), new ShadowMediaPlayer.MediaInfo(4321, 0));
        assertEquals(4321, getAudioDuration("http://h/a.mp3"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void deviceAndScreen() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        DisplayMetrics m = page.getResources().getDisplayMetrics();
        assertArrayEquals(new int[]{m.widthPixels, m.heightPixels}, getScreenSize(page));
        assertTrue(dipToPx(page, 1.5f) == 4 && spToPx(page, 14) == 42 && getStatusBarHeight(page) > 0);

        EditText edit = new EditText(page);
        ((ViewGroup) page.findViewById(R.id.fragment_container)).addView(edit);
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) page.getSystemService(INPUT_METHOD_SERVICE));
        focusAndShowKeyboard(edit, page);
        assertTrue(imm.isSoftInputVisible());
        hideKeyboard(edit, page);
        assertFalse(imm.isSoftInputVisible());
        copyToClipboard("复制", app);
        assertEquals("复制", ((ClipboardManager) app.getSystemService(CLIPBOARD_SERVICE)).getText().toString());

        assertTrue(isNotificationEnabled(app) && isScreenOn2(app) && !isScreenLocked(app));
        shadowOf((NotificationManager) app.getSystemService(NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        shadowOf((PowerManager) app.getSystemService(POWER_SERVICE)).setIsInteractive(false);
        shadowOf((KeyguardManager) app.getSystemService(KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertTrue(!isNotificationEnabled(app) && !isScreenOn2(app) && isScreenLocked(app));

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(TELEPHONY_SERVICE));
        tm.setImei(0, "862");
        tm.setImei(1, "15");
        tm.setTelephonyManagerForSubscriptionId(3, app.getSystemService(TelephonyManager.class));
        tm.setSubscriberId("460001");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo());
        assertEquals("15,862|460001", getImei(app) + "|" + getImsi(app));

        TabLayout tabs = new TabLayout(page);
        tabs.addTab(tabs.newTab());
        setTabPadding(tabs, 4, 6);
        setTabPadding(new TabLayout(page) { }, 4, 6); // 没有该字段的 TabLayout：不改动
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).getLayoutParams();
        assertTrue(lp.leftMargin == (int) (4 * android.content.res.Resources.getSystem().getDisplayMetrics().density) && lp.weight == 1f);

        int[] confirmed = {0};
        showConfirmDialog(page, "", () -> confirmed[0]++);
        FRuntimeData.getInstance().setCurrentRoomId(5);
        showConfirmDialog(page, "离开房间？", () -> confirmed[0]++);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, confirmed[0]);

        requestRecordPermission(page);
        assertEquals(PERMISSION_REQUEST_CODE, shadowOf(page).getLastRequestedPermission().requestCode);
        Location fix = new Location("gps");
        fix.setLatitude(31.2);
        shadowOf((android.location.LocationManager) app.getSystemService(LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
        requestLocation(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, CurrentLocation.latitude, 1e-9);
        openWebPage("/m/help/help_guide");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(((WebForm) web.getSerializableExtra("param")).getUrl().endsWith("/m/help/help_guide"));
    }

    @Test
    public void adServiceMapIsNewEachCallWithOneRemoteAdserv() {
        HashMap<String, q1> map = com.baidu.mobads.sdk.api.h2.a_2.a();
        assertEquals(Collections.singleton("remote_adserv"), map.keySet());
        assertNotNull(map.get("remote_adserv"));
        assertNotSame(map, com.baidu.mobads.sdk.api.h2.a_2.a());
    }
}
