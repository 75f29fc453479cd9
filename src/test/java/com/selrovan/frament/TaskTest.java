package com.selrovan.frament;

import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static module.ad.sdk.BlankRewardVideo.PLAY_MS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.model.form.WebForm;
import com.selrovan.activity.TaskActivity;
import com.velsavan.main.R;
import com.velsavan.main.RewardVideoState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import module.ad.sdk.BlankRewardVideo;

/** 任务页、打卡与激励视频 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Carries an ad_id, and opening it reaches /api/ads/start; the URL in
     * routerRewardVideoFailsOrDisabled has no ad_id and ends at /api/ads/error instead.
     */
    private static final String VIDEO = "app://reward_video?currency=golden_bean&ad_id=a1";
    private BackendServer server;
    private TaskActivity task;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        login(server, "13800000001");
    }

    @After
    public void tearDown() {
        stopBackend(server);
        // RewardVideoState.enabled is static and outlives a test, and
        // routerRewardVideoFailsOrDisabled sets it to false, so later tests need it restored.
        RewardVideoState.enabled = true;
    }

    /**
     * The router only records the start of TaskActivity, so launch must build it from the recorded
     * Intent; waiting for "每日打卡" in the box means the task data has arrived before any assertion.
     */
    private void openTask() throws Exception {
        AppController.getRouter().openUrl("app://make_money/task");
        task = launch(waitForNextActivity());
        assertTrue(waitUntil(() -> "每日打卡".equals(box())));
    }

    private void click(int id) {
        task.findViewById(id).performClick();
    }

    private String box() {
        return text(R.id.tv_sign_box);
    }

    private String text(int id) {
        return ((TextView) task.findViewById(id)).getText().toString();
    }

    /**
     * Idles 100 ms so the grid has laid out its children first; i counts laid-out children, so 0
     * is the first day cell.
     */
    private TextView day(int i) {
        idleFor(100);
        return ((RecyclerView) task.findViewById(R.id.recyclerView_sign)).getChildAt(i).findViewById(R.id.txt_sign_state);
    }

    /**
     * Compares constant states because each getDrawable call returns a new Drawable object, so
     * comparing the objects would never match.
     */
    private boolean unread() {
        return ((ImageView) task.findViewById(R.id.img_message)).getDrawable().getConstantState()
                == task.getDrawable(R.drawable.icon_ad_message_unread).getConstantState();
    }

    private String requests() throws Exception {
        return stub(server, "/stub/requests", null);
    }

    /**
     * Moves the paused main looper's clock ahead by ms and runs every task due by then; idleFor(0)
     * runs only tasks already due.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Fails the test unless the next started screen is WebActivity, then returns the URL carried
     * by the WebForm in its "param" extra.
     */
    static String nextWebUrl() {
        Intent i = waitForNextActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return ((WebForm) i.getSerializableExtra("param")).getUrl();
    }

    /**
     * Returns whatever dialog was shown last, so tests read it as the loading dialog only right
     * after starting a video, before any other dialog appears.
     */
    static Dialog progress() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends a down, five evenly spaced moves 10 ms apart, and an up at 60 ms; from 10 to 400 the
     * moves land at 88, 166, 244, 322 and 400.
     */
    static void swipe(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets the animations and callbacks started by the gesture run before the caller checks
        // the result.
        idleFor(1000);
    }

    @Test
    public void taskPageShowsDetailsSignsAndReloads() throws Exception {
        openTask();
        assertTrue(texts(task.getWindow().getDecorView()).containsAll(Arrays.asList("120", "0.12", "1天", "7天", "阅读文章")));
        RecyclerView days = task.findViewById(R.id.recyclerView_sign);
        assertEquals(7, ((GridLayoutManager) days.getLayoutManager()).getSpanCount());
        assertEquals(2, ((RecyclerView) task.findViewById(R.id.recyclerView_task)).getAdapter().getItemCount());
        assertEquals(3, ((ProgressBar) task.findViewById(R.id.progress)).getProgress());
        assertEquals(View.GONE, task.findViewById(R.id.tv_will_get).getVisibility());
        assertTrue(unread());

        // Checking in on the third day turns the box into the video offer, labels that cell "看视频",
        // and adds 30 gold, so 120 becomes 150.
        day(2).performClick();
        assertTrue(waitUntil(() -> "看视频领金豆".equals(box())));
        assertEquals("看视频", day(2).getText().toString());
        assertEquals("150", text(R.id.tv_current_gold));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("打卡成功", "+30金豆")));
        dialog.findViewById(R.id.btn_sign_close).performClick();

        // Opening messages clears the unread icon at once; it returns only when the page reloads,
        // first by the pull-to-refresh below and then by the EventBus event.
        click(R.id.img_message);
        assertTrue(nextWebUrl().endsWith("/pages/messages"));
        assertFalse(unread());
        SwipeRefreshLayout refresh = task.findViewById(R.id.refresh_layout);
        // Pulling from y 10 to 400 on the refresh layout starts its spinner.
        swipe(refresh, 10, 400);
        assertTrue(refresh.isRefreshing());
        // Robolectric steps view animations without View.onAnimationEnd, which the spinner awaits before onRefresh
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        circle.setAccessible(true); end.setAccessible(true);
        // Ending the spinner view's animation by hand lets SwipeRefreshLayout go on to onRefresh,
        // which reloads the page and brings the unread icon back.
        end.invoke(circle.get(refresh));
        assertTrue(waitUntil(() -> unread() && !refresh.isRefreshing()));
        click(R.id.img_message);
        nextWebUrl();
        // The page reloads when this string is posted on the default EventBus, which again
        // restores the unread icon.
        EventBus.getDefault().post("event_refesh_task_page");
        assertTrue(waitUntil(this::unread));

        click(R.id.view_current_money);
        assertTrue(nextWebUrl().endsWith("/pages/withdraw"));
        click(R.id.tv_current_gold);
        assertTrue(nextWebUrl().endsWith("/pages/golden_bean_history"));
        click(R.id.view_top_left);
        assertTrue(task.isFinishing());
    }

    @Test
    public void rewardVideoFromTaskPage() throws Exception {
        openTask();
        // The first click checks in and shows the check-in dialog; only the second click, after
        // that dialog is closed, starts the video.
        click(R.id.tv_sign_box);
        assertTrue(waitUntil(() -> "看视频领金豆".equals(box())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_close).performClick();
        click(R.id.tv_sign_box);
        assertTrue(texts(progress().getWindow().getDecorView()).contains("加载中"));
        // The loading dialog must be hidden and the start request logged before the clock is
        // advanced, or PLAY_MS would be counted from too early.
        assertTrue(waitUntil(() -> !progress().isShowing() && requests().contains("/api/ads/start")));
        // Advances PLAY_MS, the blank video's playing time, so playback completes and the reward
        // is applied to the box and the third day cell.
        idleFor(PLAY_MS);
        assertEquals("领红包", box());
        assertEquals("+30", day(2).getText().toString());
        assertTrue(waitUntil(() -> requests().contains("/api/ads/reward_callback")));
        EventBus.getDefault().post("event_refesh_task_page");
        // After the reload the box still offers the red packet, and tv_will_get, hidden before
        // check-in, now shows tomorrow's amount.
        assertTrue(waitUntil(() -> "领红包".equals(box()) && "明日可得40".equals(text(R.id.tv_will_get))));
        // Waits 600 ms of wall-clock time before the two quick clicks below, which together must
        // add exactly one shown dialog.
        Thread.sleep(600);
        int shown = ShadowDialog.getShownDialogs().size();
        TextView day1 = day(0);
        day1.performClick();
        day1.performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // With the box reading "领红包", clicking it opens the red packet web page instead of a
        // video.
        click(R.id.tv_sign_box);
        assertTrue(nextWebUrl().endsWith("/pages/red_packet"));
    }

    @Test
    public void failedPlayOnTaskPage() throws Exception {
        openTask();
        click(R.id.tv_sign_box);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        // Set before the click so that only this play fails; the loading dialog still appears
        // first.
        BlankRewardVideo.failNextPlay = true;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_play).performClick();
        assertTrue(progress().isShowing());
        // The failure is already queued, so running only due tasks hides the loading dialog; the
        // error is reported and the box keeps its video offer.
        idleFor(0);
        assertFalse(progress().isShowing());
        assertTrue(waitUntil(() -> requests().contains("/api/ads/error")));
        assertEquals("看视频领金豆", box());
    }

    /** 别的页面打开回调地址，网页页面收到报告 */
    @Test
    public void rewardVideoFromRouter() throws Exception {
        openTask();
        // With the task screen in front, the finished video's reward callback URL is opened in a
        // new WebActivity, picked up by nextWebUrl below.
        AppController.getRouter().openUrl(VIDEO);
        assertTrue(texts(progress().getWindow().getDecorView()).contains("加载中"));
        assertTrue(waitUntil(() -> requests().contains("/api/ads/start")));
        // A third of PLAY_MS in, the loading dialog is gone and a pending report exists while the
        // video plays.
        idleFor(PLAY_MS / 3);
        assertFalse(progress().isShowing());
        assertTrue(waitUntil(() -> RewardVideoState.pendingReport != null));
        idleFor(PLAY_MS);
        assertTrue(waitUntil(() -> requests().contains("/api/ads/finish")));
        String url = nextWebUrl();
        assertTrue(url.contains("/api/ads/reward_callback?token="));

        // Second round with a WebActivity in front: the new callback URL, with a token different
        // from the first, loads into that screen's existing WebView and no screen is started.
        WebActivity web = launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("param", new WebForm()));
        AppController.getRouter().openUrl(VIDEO);
        idleFor(0);
        idleFor(PLAY_MS / 3);
        assertTrue(waitUntil(() -> RewardVideoState.pendingReport != null));
        idleFor(PLAY_MS + 1000);
        String loaded = shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.widget_web)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded.contains("/api/ads/reward_callback?token=") && !loaded.equals(url));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void routerRewardVideoFailsOrDisabled() throws Exception {
        openTask();
        // Without ad_id the video ends in /api/ads/error right after the due tasks run.
        AppController.getRouter().openUrl("app://reward_video?currency=golden_bean");
        assertTrue(progress().isShowing());
        idleFor(0);
        assertFalse(progress().isShowing());
        assertTrue(waitUntil(() -> requests().contains("/api/ads/error")));

        // Disabled videos show no dialog and send no start request, even after more than a full
        // play time.
        RewardVideoState.enabled = false;
        int shown = ShadowDialog.getShownDialogs().size();
        AppController.getRouter().openUrl(VIDEO);
        idleFor(PLAY_MS + 1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(requests().contains("/api/ads/start"));
    }
}
