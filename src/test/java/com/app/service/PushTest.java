/*
 * Tests drive EduPushService through start commands and read what it posts from the shadow
 * NotificationManager. They cover push payloads and the background flag, router-shown
 * notifications, cancelling, tap routing, and the foreground music notification, whose RemoteViews
 * are inflated and clicked. setUp gives each test a new backend, drops the static pushController,
 * and records every MediaPlayer created. tearDown resets AudioService, the room id and Glide, so
 * singleton state does not leak between tests. Asynchronous work such as icon downloads, service
 * starts and notification refreshes is awaited with waitUntil.
 */
package com.app.service;

import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.model.*;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.selrovan.activity.AddFriendActvity;
import com.velsavan.main.EduPushService;
import com.velsavan.main.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.*;

import backend.BackendServer;
import base.app.notify.PushState;

/** 推送、通知与音频通知（NATIVE 图形：Glide 解码替身后端给出的 PNG） */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    /**
     * Id of the notification the running service keeps posted. Notification counts elsewhere
     * therefore include one extra entry.
     */
    private static final int FG = MusicNotifier.NOTIFICATION_ID;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener, including players that the code under test builds itself;
     * index 0 is the first player created in the test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private BackendServer server;
    /**
     * getNotification(id) returns null when nothing with that id is posted, so tests can assert
     * absence.
     */
    private ShadowNotificationManager nm;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The set(null, null) call works only because the field is static. Without it, the
        // controller bound to an earlier test's Application would be reused.
        Field f = AppController.class.getDeclaredField("pushController"); // 进程内单例，持有前一测试的应用
        f.setAccessible(true);
        f.set(null, null);
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The listener fires for every MediaPlayer constructed anywhere, so tests can inspect
        // players they never create themselves.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
    }

    @After
    public void tearDown() {
        // Playback state and a non-zero room id change the foreground notification, so both are
        // cleared before the next test.
        AudioService.getInstance().reset();
        FRuntimeData.getInstance().setCurrentRoomId(0);
        Glide.tearDown();
        stopBackend(server);
    }

    /**
     * The intent passed to buildService is the one the first onStartCommand sees, as start id 1.
     * The controller is returned so later intents reach the same instance.
     */
    private static ServiceController<EduPushService> service(Intent intent) {
        return Robolectric.buildService(EduPushService.class, intent).create().startCommand(0, 1);
    }

    private static void send(ServiceController<EduPushService> s, Intent intent) {
        // Replaces the intent on the same instance and delivers it as start id 2; every call is a
        // separate onStartCommand.
        s.withIntent(intent).startCommand(0, 2);
    }

    private static Intent back(boolean b) {
        // The service reads this flag; the asserts show true sets both PushState background and
        // RuntimeData isBack, and false clears both.
        return new Intent().putExtra("back", b);
    }

    private static Intent push(String model, String type, int id, String body) {
        // The id doubles as created_at and as the id the notification is looked up by. body passes
        // through JSON.toJSONString, so it is embedded as an escaped string: {"title":"x"} becomes
        // "body_json":"{\"title\":\"x\"}". model and type are not escaped and must not contain
        // quotes.
        return new Intent().putExtra("payload", "{\"id\":\"" + id + "\",\"model\":\"" + model + "\",\"push_type\":\"" + type
                + "\",\"created_at\":" + id + ",\"client_url\":\"app://friends/add\",\"body_json\":" + JSON.toJSONString(body) + "}");
    }

    private String title(int id) {
        Notification n = nm.getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private String putPng(String path, int w, int h, int color) throws Exception {
        // Builds a solid w×h PNG and base64-encodes it with NO_WRAP. It then URL-encodes it
        // because base64 can contain +, / and =, which would break the form body. The image is
        // registered at path, and the absolute URL is returned. For example, 7×5 red is later
        // checked as a 7x5 large icon.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        stub(server, "/stub/file", "path=" + path + "&data=" + URLEncoder.encode(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), "UTF-8"));
        return server.baseUrl() + path;
    }

    private Intent nextService() {
        Intent[] next = new Intent[1];
        // The service may be started after setup returns, so this polls the shadow application's
        // started-service queue. The intent is handed back for the test to run through service().
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(EduPushService.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private CourseWaresB course(String name, String cover) {
        CourseWaresB c = new CourseWaresB();
        c.setName(name);
        c.setAudio_url("/files/" + name + ".mp3");
        c.setSurface_image_100x100_url(cover);
        // Gives ShadowMediaPlayer a 60000 ms duration for the resolved audio URL, so a player
        // given that data source can prepare and play. cover may be null.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeData.getInstance().getURL(c.getAudio_url())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return c;
    }

    /** 音乐通知的控制视图 */
    private View controls() {
        // Applying the RemoteViews into a throwaway FrameLayout yields real views to query and
        // click. It needs the FG notification to be posted.
        return nm.getNotification(FG).contentView.apply(app, new FrameLayout(app));
    }

    private static int playIcon(View v) {
        // Returns the resource id the play button's drawable came from, compared against
        // icon_notification_play and icon_notification_stop.
        return shadowOf(((ImageView) v.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationPushShowsAlwaysOtherPushesInBackground() {
        // While in the background a chat push is posted. After back(false), a notification-type
        // push is still posted, with title and text taken from body_json.
        ServiceController<EduPushService> s = service(back(true));
        assertTrue(PushState.getInstance().isBackground() && RuntimeData.getInstance().isBack());
        send(s, push("room", "chat", 11, "{\"title\":\"新消息\"}"));
        assertEquals("新消息", title(11));
        send(s, back(false));
        send(s, push("user", "notification", 12, "{\"title\":\"好友申请\",\"body\":\"小红\"}"));
        assertEquals("好友申请", title(12));
        assertEquals("小红", nm.getNotification(12).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void foregroundPushShowsNoStatusBarNotification() {
        // While in the foreground a chat push posts nothing.
        ServiceController<EduPushService> s = service(back(false));
        assertFalse(PushState.getInstance().isBackground() || RuntimeData.getInstance().isBack());
        send(s, push("user", "chat", 13, "{}"));
        assertNull(nm.getNotification(13));
    }

    @Test
    public void otherModelsAndUnparsablePayloadsAreDropped() {
        ServiceController<EduPushService> s = service(back(true));
        // Model "order" and a non-JSON payload are both dropped without error.
        send(s, push("order", "notification", 14, "{}"));
        send(s, new Intent().putExtra("payload", "not json"));
        assertEquals(1, nm.size()); // 只有前台服务的通知
    }

    @Test
    public void screensMovingToAndFromBackgroundReachTheService() {
        // Starting with the static flag true makes this screen's start count as a return to the
        // foreground. Each transition starts EduPushService with an intent, and the test must run
        // that intent itself.
        CoreActivity.isBack = true;
        ActivityController<AddFriendActvity> screen = Robolectric.buildActivity(AddFriendActvity.class).setup();
        service(nextService());
        assertFalse(PushState.getInstance().isBackground() || RuntimeData.getInstance().isBack());
        // Tearing down the only screen is the transition that produces the background intent.
        screen.pause().stop().destroy();
        service(nextService());
        assertTrue(PushState.getInstance().isBackground() && RuntimeData.getInstance().isBack());
    }

    @Test
    public void itemWithoutIconShowsAtOnceWithSmallIconAsLargeIcon() {
        // No icon URL is given, so the notification is posted synchronously. The large icon falls
        // back to the launcher mipmap, which is compared pixel by pixel with sameAs.
        AppController.getRouter().showNotification("提醒", "妈妈到家了", 21, "app://friends/add");
        Notification n = nm.getNotification(21);
        assertEquals("提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("妈妈到家了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.getLargeIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher)));
    }

    @Test
    public void itemWithIconShowsAfterDownloadWithIt() throws Exception {
        // The PNG is registered before the push so the download succeeds. The notification appears
        // only after the download, hence the wait.
        putPng("/files/icon.png", 7, 5, Color.RED);
        service(push("user", "notification", 22, "{\"title\":\"图\",\"icon_url\":\"/files/icon.png\"}"));
        assertTrue(waitUntil(() -> nm.getNotification(22) != null));
        Bitmap icon = nm.getNotification(22).getLargeIcon().getBitmap();
        // A size of 7x5 shows that the downloaded bitmap is used, not the launcher icon.
        assertEquals("7x5", icon.getWidth() + "x" + icon.getHeight());
    }

    @Test
    public void cancelRemovesOneAndCancelAllRemovesAll() {
        ServiceController<EduPushService> s = service(back(true));
        send(s, push("user", "chat", 31, "a"));
        send(s, push("room", "chat", 32, "b"));
        // The count of 3 is two chat pushes plus FG.
        assertEquals(3, nm.size());
        PushService2.getInstance().removeNotification(31);
        assertNull(nm.getNotification(31));
        assertEquals(2, nm.size());
        // cancelNotifications leaves the foreground notification in place.
        PushService2.getInstance().cancelNotifications();
        assertEquals(1, nm.size());
        assertNotNull(nm.getNotification(FG));
    }

    @Test
    public void tappingNotificationOpensClientUrlThroughRouter() throws Exception {
        Robolectric.buildActivity(AddFriendActvity.class).setup();
        AppController.getRouter().showNotification("好友", "新的好友", 41, "app://friends/add");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above drains the activity starts left by setup. Sending the contentIntent and
        // idling lets the router resolve client_url, so the next start seen is the one caused by
        // the tap.
        nm.getNotification(41).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddFriendActvity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playingCourseRecordsItAndPlaysItsAudio() {
        // The service is running first, so playback can post the foreground notification.
        service(new Intent());
        CourseWaresB a = course("a", null);
        BaseUtils.playCourseWare("7", "课程", a, null, false);
        // Preparation is asynchronous, so the first recorded player is polled until it plays.
        assertTrue(waitUntil(() -> players.get(0).isPlaying()));
        assertEquals(DataSource.toDataSource(RuntimeData.getInstance().getURL("/files/a.mp3")), shadowOf(players.get(0)).getDataSource());
        assertSame(a, AudioService.getInstance().getCurrentCourse());
        assertEquals("/files/a.mp3", RuntimeDataBase.getInstance().getPlayAudioUrl());
        // A second start returns the same notification type. The course name appears even though
        // the cover is null.
        Notification n = shadowOf(service(new Intent()).get()).getLastForegroundNotification(); // 没有封面也进前台
        assertTrue(texts(n.contentView.apply(app, new FrameLayout(app))).contains("a"));
    }

    @Test
    public void foregroundShowsSecurityTextOrLiveRoom() {
        Notification n = shadowOf(service(new Intent()).get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name) + "正在保护您的安全", n.extras.getString(Notification.EXTRA_TITLE));
        // With room id 0 the title is the app-name security text; setting room 5 switches the text
        // to the live-listening message.
        FRuntimeData.getInstance().setCurrentRoomId(5);
        n = shadowOf(service(new Intent()).get()).getLastForegroundNotification();
        assertEquals("正在收听直播", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void controlViewShowsCourseStateAndCoverAndRefreshes() throws Exception {
        String cover = putPng("/files/cover.png", 9, 9, Color.RED);
        // The same URL serves as the course cover and the list cover; index 0 starts the only
        // course.
        BaseUtils.playCourseWareList("7", "课程", Collections.singletonList(course("a", cover)), cover, 0, false);
        EduPushService s = service(new Intent()).get();
        // The foreground notification may wait for the cover download.
        assertTrue(waitUntil(() -> shadowOf(s).getLastForegroundNotification() != null));
        View v = controls();
        assertTrue(texts(v).contains("a"));
        assertEquals(R.drawable.icon_notification_play, playIcon(v));
        // A red first pixel shows that the downloaded cover reached R.id.image.
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.image)).getDrawable()).getBitmap().getPixel(0, 0));
        BaseUtils.pausePlayer();
        assertFalse(players.get(0).isPlaying());
        // The refresh after a pause is asynchronous. controls() re-reads the current notification
        // on every poll.
        assertTrue(waitUntil(() -> playIcon(controls()) == R.drawable.icon_notification_stop));
    }

    @Test
    public void controlButtonsReachAudioPlayReceiver() {
        service(new Intent());
        // Playback starts at index 1, so b is playing. Each step string is the expected result of
        // clicking the named button: next gives c, prev gives b, and play toggles to paused, then
        // back to playing.
        BaseUtils.playCourseWareList("7", "课程", Arrays.asList(course("a", null), course("b", null), course("c", null)), null, 1, false);
        for (String step : new String[]{"next c", "prev b", "play paused", "play playing"}) {
            String[] p = step.split(" ");
            controls().findViewById(p[0].equals("next") ? R.id.next : p[0].equals("prev") ? R.id.prev : R.id.play).performClick();
            // Click pending intents are delivered on the main looper, so it is idled before the
            // state is read.
            shadowOf(Looper.getMainLooper()).idle();
            AudioService audio = AudioService.getInstance();
            // next and prev are checked by the current course name; play is checked by mapping the
            // state to paused, playing or "-".
            assertEquals(step, p[0] + " " + (p[0].equals("play") ? (audio.isPaused() ? "paused" : audio.isPlaying() ? "playing" : "-") : audio.getCurrentCourse().getName()));
        }
    }

    @Test
    public void stopAndClearPlaybackActOnTheService() {
        service(new Intent());
        BaseUtils.playCourseWare("7", "课程", course("a", null), null, false);
        BaseUtils.stopPlayer();
        assertFalse(AudioService.getInstance().isPlaying());
        // stopPlayer releases the player, which leaves the shadow in state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        BaseUtils.clearPlayback();
        // After clearPlayback the stored audio URL is the empty string, not null.
        assertNull(AudioService.getInstance().getCurrentCourse());
        assertEquals("", RuntimeDataBase.getInstance().getPlayAudioUrl());
    }
}
