package com.velsavan.main;

import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.*;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.activity.WebActivity;
import com.app.controller.*;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.model.*;
import com.app.model.form.*;
import com.app.model.protocol.*;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.util.FileUtil;
import com.selrovan.activity.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Consumer;

import backend.BackendServer;
import module.social.common.SignInToastDialog;

/** 路由的七类工作（NATIVE 图形：图库遇到坏图时抛 IOException，与真机相同） */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterTest {
    /**
     * AUTH is the login screen the router falls back to; WECHAT is the package that install
     * registers so the router sees it as present.
     */
    private static final String AUTH = ThirdAuthActivity.class.getName(), WECHAT = "com.tencent.mm";
    private final BaseFunctionRouterImpl router = AppController.getRouter();
    private BackendServer server;
    private Application app;
    /**
     * Filled by onEvent only while a test has registered this object on the default EventBus.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private <T extends Activity> T screen(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Discards any Intents the new screen started during setup, so the test's next open sees
        // only its own.
        open(null);
        return activity;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** 返回 url 启动的页面 */
    private Intent open(String url) {
        while (next() != null) ;
        router.openUrl(url);
        return next();
    }

    private static String target(Intent i) {
        // Explicit Intents give their class name; implicit ones give action, a space and data, so
        // no data reads as "null".
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        // Toasts with a custom view have no plain text, so their view's texts are joined instead.
        return view == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(view));
    }

    private boolean reached(String path, String part) {
        // Each logged request is a string starting with its path, followed by its parameters, so
        // part can be a fragment such as "type=1}".
        return waitUntil(() -> JSON.parseObject(stub(server, "/stub/requests", null)).getJSONArray("requests").stream()
                .anyMatch(r -> r.toString().startsWith(path) && r.toString().contains(part)));
    }

    private void putFile(String path, byte[] data) throws Exception {
        // The bytes travel Base64-encoded and then URL-encoded, because '+' and '/' in Base64
        // would otherwise be misread in the form body.
        stub(server, "/stub/file", "path=" + path + "&data=" + URLEncoder.encode(b64(data), "UTF-8"));
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static File fileWith(String dir, byte[] data) {
        File[] found = new File[1];
        waitUntil(() -> {
            // listFiles returns null for a missing directory, which becomes an empty array so
            // polling continues until the file appears.
            for (File f : Optional.ofNullable(new File(dir).listFiles()).orElse(new File[0]))
                if (Arrays.equals(data, Files.readAllBytes(f.toPath())))
                    found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }

    private static <T> T call(Class<T> cls, Consumer<DataCallback<T>> request) {
        // The box is filled by the callback; if nothing arrives before the waitUntil limit,
        // cls.cast(null) returns null rather than throwing.
        Object[] box = new Object[1];
        request.accept(new DataCallback<T>() {
            @Override
            public void dataCallback(T data) {
                box[0] = data;
            }
        });
        waitUntil(() -> box[0] != null);
        return cls.cast(box[0]);
    }

    private static WebView webView(WebActivity web) {
        // The WebView is the first child of the widget_web container.
        return (WebView) ((ViewGroup) web.findViewById(R.id.widget_web)).getChildAt(0);
    }

    @Test
    public void appActionsOpenTheirScreensWithTheirForms() throws Exception {
        login(server, "13800000001");
        screen(FriendActivity.class);
        String r = "app://api/reminder/", img = server.baseUrl() + "/a.png";
        // Rows hold URL, screen class, expected text and an optional form fragment; an empty
        // expected text matches any screen.
        String[][] table = {  // URL, screen, text it shows, part of its form
                {"app://friends/new", "MessageActivity", "好友消息"},
                {"app://my_track", "TrackSearchActivity", ""},
                {"app://set_up", "SetUpActivity", "设置"},
                {"app://friends/add", "AddFriendActvity", "添加好友"},
                {"app://sos", "EmergencyActivity", "紧急求助"},
                {"app://system_messages", "MessageActivity", "系统消息"},
                {"app://friends", "FriendActivity", "好友"},
                {"app://magnetic/index", "CameraWifiCheckActivity", "摄像头检测"},
                {"app://make_money/task", "TaskActivity", ""},
                {"app://reminder/warm_tip", "ReminderAndDefendActivity", "温馨提示"},
                {"app://reminder/commemoration_day", "RemindDatePageActivity", ""},
                {r + "apply_user_list?timed_reminder_id=7", "AppDefendFriendActivity", "timedReminderId: 7"},
                {r + "power_low_list?timed_reminder_id=8", "BatteryRemindActivity", "timedReminderId: 8"},
                {r + "position_list?timed_reminder_id=9", "LocationAppointFriendActivity", "位置提醒", "Id\":\"9\""},
                {r + "tip_list?timed_reminder_id=10&name=吃药&type=2&image=" + img, "RemindsyActivity", "id: 10\nname: 吃药\ntype: 2", img},
                {r + "import_day_list?timed_reminder_id=11&name=生日&type=3", "RemindsyImportActivity",
                        "id: 11\nname: 生日\ntype: 3\ntype_local: " + r + "import_day_list"},
                {"app://friend/current_position?lat=30.5&lon=114.3&nickname=妈妈", "UserLocationActivity", "妈妈", "\"lat\":30.5,\"lon\":114.3"},
                {"app://line/articles?currency=gold", "ArticleActivity", "文章", "\"currency\":\"gold\""},
        };
        for (String[] row : table) {
            Intent intent = open(row[0]);
            // Matching on "." plus the simple name stops a class whose name only ends with the
            // same letters from passing.
            assertTrue(row[0], target(intent).endsWith("." + row[1]));
            // The form fragment is checked only for four-column rows, in the JSON of the "param"
            // extra.
            assertTrue(row[0], row.length < 4 || JSON.toJSONString(intent.getSerializableExtra("param")).contains(row[3]));
            Activity shown = launch(intent);
            String text = String.join("\n", texts(shown.getWindow().getDecorView()));
            assertTrue(row[0] + ": " + text, !shown.isFinishing() && text.contains(row[2]));
        }
        // Permission settings open as an implicit location-settings Intent with no data.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", target(open("app://set_permission")));
        // This URL starts no screen; it shows a SignInToastDialog whose single text joins title
        // and amount with a newline.
        open("app://sign_in/toast?title=签到成功&amount=10金豆");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInToastDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("签到成功\n10金豆"));
    }

    @Test
    public void messageScreenInFrontAndHomeTabsGetEvents() throws Exception {
        ViewPager pager = screen(MessageActivity.class).findViewById(R.id.viewpager);
        // With MessageActivity in front, the friends URL starts nothing and switches that screen's
        // pager to page 1.
        assertNull(open("app://friends/new"));
        assertEquals(1, pager.getCurrentItem());
        List<androidx.fragment.app.Fragment> tabs = screen(MainActivity.class).getSupportFragmentManager().getFragments();
        EventBus.getDefault().register(this);
        // The false round must leave tabs 1 and 2 untouched and post no events, so the true
        // round's list holds exactly its two events.
        for (boolean check : new boolean[]{false, true}) {
            checkVersion(server, check);
            open("app://api/gases/list");
            assertEquals(check, tabs.get(1).isVisible());
            open("app://api/gases/privilege");
            assertEquals(check, tabs.get(2).isVisible() && tabs.get(1).isHidden());
            assertEquals(check ? "[event_home_tab_position_1, event_home_tab_position_2]" : "[]", events.toString());
        }
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loggedOutActionsGoToLoginPage() {
        screen(FriendActivity.class);
        assertEquals(AUTH, target(open("app://my_track")));
        assertEquals(AUTH, target(open("app://set_up")));
        open("app://shares/detail");  // error -100
        assertEquals(AUTH, target(waitForNextActivity()));
    }

    @Test
    public void sharesCheckWeChatThenReport() throws Exception {
        login(server, "13800000001");
        screen(FriendActivity.class);
        String share = "app://share?title=邀请&share_url=http://a.cn/s&share_history_id=55&type=2";
        for (String url : new String[]{"app://shares/detail", share}) {
            // Cleared so the wait below sees only the dialog shown for this URL.
            ShadowAlertDialog.reset();
            open(url);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("请先安装此app!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        install(WECHAT);
        open("app://shares/detail");
        // With the package present, each URL sends a share report: type 1 for the detail URL, and
        // the share id, current sid and type 2 for the share URL.
        assertTrue(reached("/api/shares/report", "type=1}"));
        open(share);
        assertTrue(reached("/api/shares/report", "share_id=55, sid=" + RuntimeData.getInstance().getSid() + ", type=2}"));
    }

    @Test
    public void routerUrls() {
        Activity host = screen(FriendActivity.class);
        assertEquals(MainActivity.class.getName(), target(open("app://home")));
        open("app://back");
        assertTrue(host.isFinishing());
        screen(FriendActivity.class);
        assertEquals(AUTH, target(open("app://users/new")));
        assertEquals(AUTH, target(open("app://users/logout")));
        screen(FriendActivity.class);
        String pkg = " package:" + app.getPackageName();
        // Both URLs start an implicit settings Intent whose data is this app's package URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + pkg, target(open("app://set_operation_permission")));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS + pkg, target(open("app://set_power_white")));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Once battery optimization is ignored for the app, the URL starts nothing and shows a
        // toast.
        assertNull(open("app://set_power_white"));
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webUrlsOpenWebScreenOnlyAgreementsWhileLoggedOut() throws Exception {
        screen(FriendActivity.class);
        String base = server.baseUrl(), web = WebActivity.class.getName(), news = "https://example.com/news";
        Intent help = open("url://m/help/help_guide");
        assertEquals(web, target(help));
        assertEquals(base + "/m/help/help_guide", ((WebForm) help.getSerializableExtra("param")).getUrl());
        assertEquals(web, target(open(base + "/m/product_channels/reg_agreement")));
        // Logged out, only the help and agreement pages open; other web URLs, including outside
        // links, go to the login screen.
        assertEquals(AUTH, target(open("url://m/tasks")));
        assertEquals(AUTH, target(open(news)));
        login(server, "13800000001");
        screen(FriendActivity.class);
        assertEquals(news, ((WebForm) open(news).getSerializableExtra("param")).getUrl());
        assertEquals(base + "/m/tasks", shadowOf(webView(launch(open("url://m/tasks")))).getLastLoadedUrl());
    }

    @Test
    public void schemeLinks() throws Exception {
        screen(FriendActivity.class);
        router.openUrl("app://weixin/auth");
        assertEquals("你还未安装微信", toast());
        shadowOf(app).checkActivities(true);
        router.openUrl("weixin://");
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
        ComponentName ui = new ComponentName(WECHAT, "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ui);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ui, launcher);
        assertEquals(ui.getClassName(), target(open("weixin://")));
        shadowOf(app).checkActivities(false);
        String view = Intent.ACTION_VIEW + " ", alipay = "alipays://platformapi/startapp?appId=1";
        assertEquals(view + "taobao://uland.taobao.com/coupon?id=1", target(open("taobao://uland.taobao.com/coupon?id=1")));
        // The url parameter is dropped from the market link before it is opened.
        assertEquals(view + "market://details?id=com.a", target(open("market://details?id=com.a&url=http://b.cn")));
        assertEquals(view + "tmast://appdetails?pname=com.a", target(open("tmast://appdetails?pname=com.a")));
        // This link starts nothing until its package is installed.
        assertNull(open(alipay));
        install("com.eg.android.AlipayGphone");
        assertEquals(view + alipay, target(open(alipay)));
        byte[] apk = {80, 75, 3, 4};
        putFile("/files/new.apk", apk);
        // A link to a file on the server starts no screen; the file is downloaded into the
        // external files directory under its own name.
        assertNull(open(server.baseUrl() + "/files/new.apk"));
        assertEquals("new.apk", fileWith(app.getExternalFilesDir(null).getPath(), apk).getName());
        login(server, "13800000001");
        install(WECHAT);
        router.openUrl("app://weixin/auth");
        // The login request must carry an access_token and openid made of word characters or
        // dashes.
        assertTrue(waitUntil(() -> stub(server, "/stub/requests", null)
                .matches("(?s).*/api/users/weixin_login \\{access_token=[-\\w]+, [^}]*openid=[-\\w]+, .*")));
        assertTrue(waitUntil(() -> "绑定成功".equals(toast())));
    }

    @Test
    public void loginFormsAndScreenStack() {
        MainActivity main = screen(MainActivity.class);
        Activity other = screen(FriendActivity.class);
        // startPage opens login and finishes other screens but keeps MainActivity; openLogin below
        // finishes MainActivity too but keeps the login screen in front.
        AppRouter.getInstance().getFunctionRouter().startPage("", "");
        assertEquals(AUTH, target(next()));
        assertTrue(other.isFinishing() && !main.isFinishing());
        ThirdAuthActivity auth = screen(ThirdAuthActivity.class);
        ControllerFactory.getInstance().getFunctionRouter().openLogin("", "");
        assertEquals(AUTH, target(next()));
        assertTrue(main.isFinishing() && !auth.isFinishing());
        router.finishAllActivities();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void javascriptBridge() throws Exception {
        screen(FriendActivity.class);
        WebActivity web = launch(open("url://m/help/help_guide"));
        // The router object itself is registered on the WebView under the name "android".
        assertSame(router, shadowOf(webView(web)).getJavascriptInterface("android"));
        byte[] a = {1, 2, 3}, b = {4, 5}, c = {6, 7}, song = {8, 9};
        String png = "data:image/png;base64,";
        router.saveImage("{\"file_type\":\"base64\",\"data\":\"" + png + b64(a) + "\"}");
        putFile("/files/b.png", b);
        router.saveImage("{\"file_type\":\"url\",\"data\":\"/files/b.png\"}");
        // Both saved images, from a data URL and from a server path, must land in the pictures
        // path and be announced with a media-scan broadcast for their file URI.
        for (byte[] image : new byte[][]{a, b}) {
            String scan = "file://" + fileWith(router.getPicturesPath(), image).getPath();
            assertTrue(waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && scan.equals(i.getDataString()))));
        }
        router.saveImageBase64(png + b64(c));
        assertNotNull(fileWith(router.getPicturesPath(), c));
        putFile("/files/song.mp3", song);
        router.saveMusic("/files/song.mp3");
        assertNotNull(fileWith(FileUtil.getMusicDir(), song));
        router.vibrate();
        assertArrayEquals(new long[]{500, 200, 500, 200}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        // A state of 1 only sets the JS-control flag and keeps the web screen open; an empty
        // argument closes it.
        router.appCloseWebViewCall("{\"state\":1}");
        assertTrue(FRuntimeData.getInstance().isJsControl() && !web.isFinishing());
        router.appCloseWebViewCall("");
        assertTrue(web.isFinishing());
        Activity host = screen(FriendActivity.class);
        // With a non-web screen in front, closeWebView leaves it open.
        router.closeWebView();
        assertFalse(host.isFinishing());
    }

    @Test
    public void serverCallsThroughRouter() throws Exception {
        screen(FriendActivity.class);
        assertTrue(call(UpdateP.class, cb -> router.checkUpdate(false, cb)).isErrorNone()
                && reached("/api/soft_versions/upgrade", "platform=android"));
        String[] answer = new String[2];
        // The callback receives the id passed in, "cb7", and the login reply, whose sid must be
        // longer than 8 characters.
        router.thirdLogin(JSON.parseObject("{openid:'wx-1'}", ThirdLogin.class), "cb7", (id, data) -> {
            answer[0] = id;
            answer[1] = data.getString("sid");
        });
        waitUntil(() -> answer[0] != null);
        assertTrue("cb7".equals(answer[0]) && answer[1].length() > 8);
        // A ThirdLogin with no fields fails: the callback must not run and a toast reports the
        // failure.
        router.thirdLogin(new ThirdLogin(), "cb8", (id, data) -> fail());
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请求失败", toast());
        assertEquals("[/pages/user_agreement, /pages/privacy_policy]",
                call(ProtocolUrlListP.class, cb -> router.getProtocolUrls(cb)).getProtocol_urls().toString());
        login(server, "13800000001");
        assertTrue(call(GeneralResultP.class, cb -> router.loadGeneralResult(cb)).isErrorNone());
        assertTrue(call(GeneralResultP.class, cb -> router.updateProfile("", "", "新签名", cb)).isErrorNone()
                && reached("/api/users/update_profile", "signature=新签名"));
        assertTrue(call(PaymentsP.class, cb -> router.getPayments("vip", cb)).isErrorNone() && reached("/api/payments", "search=vip"));
        router.refreshData("/api/users/general?from=web");
        router.loadPage(5);
        assertTrue(reached("/api/users/general", "from=web") && reached("/api/pages/detail", "id=5"));
        assertFalse(router.payWithWeixin(new PayForm()) || router.payWithAlipay(new PayForm()));
        // Of the three sids only "a1b2c3" counts as valid; the digit-led and empty ones do not.
        for (String sid : new String[]{"a1b2c3", "123d45", ""}) {
            RuntimeData.getInstance().setSid(sid);
            assertEquals(sid.startsWith("a"), router.hasValidSid());
        }

        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("action.weex.global.event"));
        router.sendMessageRouterEvent(JSON.parseObject("{uid:'1002',type:'chat',url:'app://friends',msgNumber:3}", RouterForm.class));
        waitUntil(() -> !got.isEmpty());
        WeexEventForm event = (WeexEventForm) got.get(0).getSerializableExtra("param");
        // The TreeMap sorts the params by key, so the string is the same whatever order the map
        // kept them in.
        assertEquals("messageRouter {number=3, type=chat, uid=1002, url=app://friends}", event.name + " " + new TreeMap<>(event.params));
        router.sendPushNotification(JSON.parseObject("{created_at:9,client_url:'app://friends'}", PushP.class));
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        NotificationForm notification = (NotificationForm) sent.getSerializableExtra("param");
        // The notification goes out as a broadcast with the package-prefixed action, carrying
        // created_at as its id and the client URL.
        assertEquals(app.getPackageName() + ".action.notification 9 app://friends",
                sent.getAction() + " " + notification.getId() + " " + notification.getClient_url());
        assertEquals(FriendActivity.class.getName(), target(waitForNextActivity()));  // YWReceiver opens it

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.52);
        fix.setLongitude(114.31);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // With the permission granted and a last known GPS fix, getLocation returns latitude and
        // longitude in that order.
        assertArrayEquals(new double[]{30.52, 114.31}, call(double[].class, cb -> router.getLocation(cb)), 1e-9);
    }
}
