/*
 * Robolectric tests of the app start flow through the launch screen, run against a local backend
 * server started before each test and stopped after it. start() makes the backend fail one API
 * path through the /stub/fail stub, launches the screen and waits for an alert dialog. The static
 * helpers here (str, started, message, idleMs, network, click, next) are also imported by other
 * test classes. The offline polling tests advance the looper clock in fixed steps, so their
 * asserts depend on the interval the launch code uses.
 */
package com.app.activity;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;

import com.app.model.RuntimeData;
import com.selrovan.activity.AddFriendActvity;
import com.tencent.mmkv.MMKV;
import com.velsavan.main.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import backend.BackendServer;

/** 启动的各分支（CoreActivity.appStart 经启动页） */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String MAIN = MainActivity.class.getName();
    private BackendServer server;

    /**
     * registerSDK only records the call, so a test can see that it ran without any SDK being set
     * up.
     */
    public static class Launch extends LaunchActivity {
        boolean registered;
        @Override public void registerSDK() { registered = true; }
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }
    /**
     * Pops the next activity intent the application started, so each call consumes one. It returns
     * null when none remain.
     */
    static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
    static String message() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }
    /**
     * Advances the main looper's virtual clock and runs every delayed task that falls due within
     * ms.
     */
    static void idleMs(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    /**
     * Waits for the next started activity and returns its class name.
     */
    static String next() { return AppTestSupport.waitForNextActivity().getComponent().getClassName(); }

    /**
     * on sets an active, connected Wi-Fi network. off clears the active network, so connectivity
     * checks see none.
     */
    static void network(boolean on) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Idles the main looper after the click so that posted handlers run before the next assert.
     */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests clear the failure by stubbing path= before retrying.
     */
    private void start(String failPath) throws Exception {
        AppTestSupport.stub(server, "/stub/fail", "path=" + failPath);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Before
    public void setUp() {
        server = AppTestSupport.startBackend();
        AppTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend(server);
    }

    @Test
    public void firstStartRoutesSchemeLinkSavesAppInfoThenEntersMain() {
        // Opening an app-scheme friends/add link must start both AddFriendActvity and main. It
        // must also register the SDK, mark the runtime active with a session id, and save the
        // stable version in MMKV.
        Uri link = Uri.parse(str(R.string.app_scheme) + "://friends/add");
        Launch launch = Robolectric.buildActivity(Launch.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launch.registered);
        // 链接与应用信息的应答谁先到都可以
        assertEquals(new HashSet<>(Arrays.asList(AddFriendActvity.class.getName(), MAIN)), new HashSet<>(Arrays.asList(next(), next())));
        assertTrue(RuntimeData.getInstance().isAct() && !RuntimeData.getInstance().getSid().isEmpty());
        assertEquals("1.0.0", MMKV.defaultMMKV().getString("android_stable_version", ""));
    }

    @Test
    public void errorAnswerShowsReasonAndRetryStartsAgain() throws Exception {
        // When app_info fails, the backend's reason text becomes the dialog message.
        start("/api/app_info");
        assertEquals("服务暂时不可用", message());
        // 另一个按钮退出登录后 System.exit(0)，会结束测试 JVM：只核对它在
        assertEquals(str(R.string.sign_out), ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).getText());
        // The failing path is cleared before Retry, so the second attempt succeeds and main opens.
        AppTestSupport.stub(server, "/stub/fail", "path=");
        click(BUTTON_POSITIVE);
        assertEquals(MAIN, next());
    }

    @Test
    public void offlinePollsEveryThreeSecondsAndResumesWhenNetworkReturns() throws Exception {
        network(false);
        start("");
        assertEquals(str(R.string.net_unable), message());
        click(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
        // Checks run every 3 s. The network returns just after the 6 s check, so 2 s later the
        // opening toast is still the latest. Success only shows at the 9 s check, and main then
        // starts.
        idleMs(6000);
        network(true);
        idleMs(2000);
        assertEquals(str(R.string.net_unable_opening_net), ShadowToast.getTextOfLatestToast());
        idleMs(1000);
        assertEquals(str(R.string.net_unable_open_net_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MAIN, next());
    }

    @Test
    public void offlineShowsSettingsDialogAfterTenthPoll() throws Exception {
        network(false);
        start("");
        click(BUTTON_POSITIVE);
        // This discards the settings intent, so the final started() reads the intent opened from
        // the prompt.
        started();
        // At 26 s the opening toast and the net_unable dialog are still current. One more second
        // reaches the check that gives up: the toast is cancelled and the prompt dialog replaces
        // the first one.
        idleMs(26000);
        assertEquals(str(R.string.net_unable_opening_net), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.net_unable), message());
        idleMs(1000);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        assertEquals(str(R.string.net_unable_prompt), message());
        click(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
    }

    @Test
    public void failedConfigShowsRetryOnlyDialogThatLoadsConfigAgain() throws Exception {
        // A config failure gives a dialog with only a retry button. Retrying after the stub is
        // cleared saves product channels to MMKV and fills the protocol urls.
        start("/api/product_channels/detail");
        assertEquals(str(R.string.network_suck_please_try_again), message());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).isShown());
        AppTestSupport.stub(server, "/stub/fail", "path=");
        click(BUTTON_POSITIVE);
        assertEquals(MAIN, next());
        assertFalse(MMKV.defaultMMKV().getString("ProductChannelsP", "").isEmpty());
        assertTrue(RuntimeData.getInstance().getProtocolUrls().contains("/pages/privacy_policy"));
    }

    @Test
    public void offlineAfterOnlineStartEntersMain() {
        // The first launch runs online. The second launch, with the network off and an unreachable
        // backend address, must still reach main.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MAIN, next());
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:1"; // 真的离线：不发请求
        network(false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MAIN, next());
    }
}
