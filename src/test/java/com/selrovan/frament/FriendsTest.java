/*
 * Covers the friends tab hosted in MainActivity and the message screen, run against a local
 * backend. The fields activity and list are set by open() or messages(), and every helper below
 * reads them, so one of those two must run first in each test. Assertions work on the texts shown
 * in rows and dialogs. Backend state is read back through stub, and the Intents of started
 * activities are checked instead of launching them. setUp logs out, so each test starts logged out
 * unless it calls login itself.
 */
package com.selrovan.frament;

import static com.velsavan.main.AppTestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.app.controller.*;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.CommomsResultP;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selrovan.activity.*;
import com.velsavan.main.*;
import com.youth.banner.Banner;

import lib.common.form.ReminderForm;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** 好友标签与消息页 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // all rows on screen
public class FriendsTest {
    private BackendServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = startBackend();
        // Logging out here makes logged-out the default, and the tests that need a user log in
        // explicitly.
        AppController.getInstance().logout();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Returns the view of the first attached fragment that is an instance of type, or null when no
     * such fragment is attached.
     */
    private View page(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        return null;
    }

    /**
     * Builds MainActivity, whose first tab is the friend list, and waits until exactly rows rows
     * show a friend name. The "me" row counts as one of them.
     */
    private void open(int rows) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = page(FollowFragment.class).findViewById(R.id.recycleview);
        await(() -> names().size() == rows);
    }

    private static void await(Callable<Boolean> condition) {
        assertTrue(waitUntil(condition));
    }

    /**
     * Only rows that contain tv_friend_name count. The banner and footer rows are skipped, and
     * each name is the first text in its row.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_friend_name) != null)
                names.add(texts(list.getChildAt(i)).get(0));
        return names;
    }

    /**
     * Returns the first visible row whose texts include name, or null when none does.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getChildAt(i);
        return null;
    }

    /**
     * Depth-first search that returns the first view of type cls. It checks v itself before its
     * children, and returns null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        T t = cls.isInstance(v) ? cls.cast(v) : null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            t = find(((ViewGroup) v).getChildAt(i), cls);
        return t;
    }

    /**
     * Takes the next started activity's Intent and fails unless it targets cls.
     */
    private static Intent started(Class<?> cls) {
        Intent intent = waitForNextActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsSelfFriendsPagesNoticeBannerAndUnread() throws Exception {
        // With a page size of 1, the two friends arrive over separate requests. The expected order
        // is "me", then 老妈, then 小红.
        stub(server, "/stub/page_size", "size=1");
        login(server, "13800000001");
        open(3);
        assertEquals(asList("我自己", "老妈", "小红"), names());
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(asList("北京市朝阳区望京街道", "5分钟前", "北京市海淀区中关村大街", "开通会员可查看好友全部足迹")));

        await(() -> find(list, Banner.class) != null);
        find(list, Banner.class).getChildAt(0).performClick();
        assertTrue(((WebForm) started(com.app.activity.WebActivity.class).getSerializableExtra("param")).getUrl().endsWith("pages/vip"));
        // A banner click is also reported to the backend, which then records one click.
        await(() -> stub(server, "/api/banners", null).contains("\"clicks\":1"));

        View icon = activity.findViewById(R.id.img_right);
        // The message icon switches to its unread drawable once the counts load. The same counts,
        // 2 unread and 1 new friend, are then passed on to MessageActivity.
        await(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.icon_mesage_unread);
        icon.performClick();
        CommomsResultP counts = (CommomsResultP) started(MessageActivity.class).getSerializableExtra("param");
        assertEquals(asList(2, 1), asList(counts.getUnread_num(), counts.getNew_friend_num()));
    }

    @Test
    public void loggedOutShowsOnlySelfAndRowZeroOpensLogin() throws Exception {
        open(1);
        assertTrue(texts(row("我自己")).contains("位置更新中"));
        await(() -> find(list, Banner.class) != null); // requested after any friend request
        // A logged-out user must cause no friend request. The log of requests the backend received
        // must not contain the friends path.
        assertFalse(stub(server, "/stub/requests", null).contains("/api/users/friend"));
        row("我自己").performClick();
        started(ThirdAuthActivity.class);
    }

    @Test
    public void manageChangesNoteDeletesAndCancelKeeps() throws Exception {
        login(server, "13800000001");
        open(3);
        row("小红").findViewById(R.id.tv_friend_manage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_change_note).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = find(input.getWindow().getDecorView(), EditText.class);
        assertEquals("好友名字", edit.getHint().toString());
        edit.setText("同学");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The note replaces the name shown in the row, so 小红 is now listed as 同学.
        await(() -> names().equals(asList("我自己", "老妈", "同学")));

        row("老妈").findViewById(R.id.tv_friend_manage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete_friend).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认解除好友关系"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> names().equals(asList("我自己", "同学")));
        String friends = stub(server, "/api/users/friends?sid=" + RuntimeData.getInstance().getSid(), null);
        // After deleting 老妈, whose stored name is 妈妈, the friends stored on the backend hold the
        // new note and no longer hold 妈妈.
        assertTrue(friends.contains("同学") && !friends.contains("妈妈"));

        // Opens both the note dialog and the delete dialog and cancels each one. Neither action
        // may change the list.
        for (int item : new int[]{R.id.layout_change_note, R.id.layout_delete_friend}) {
            row("同学").findViewById(R.id.tv_friend_manage).performClick();
            ShadowDialog.getLatestDialog().findViewById(item).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // Waits before checking, so that any request a cancelled dialog wrongly sent would have
        // time to show up in the list.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(asList("我自己", "同学"), names()); // no note sent, nobody deleted
    }

    @Test
    public void openTrackOwnAndFriendOnlyForVip() throws Exception {
        login(server, "13800000001");
        open(3);
        row("我自己").performClick();
        // The user's own row opens the track screen with no form extra.
        assertNull(started(TrackSearchActivity.class).getSerializableExtra("param")); // the user's own track

        row("小红").performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通会员后可查看好友轨迹"));
        // Without VIP, a friend's row shows an upgrade dialog and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        makeVip(server, "1001");
        activity.findViewById(R.id.tab_location).performClick();
        activity.findViewById(R.id.tab_follow).performClick(); // reloads the list and the VIP flag
        await(() -> AppController.getInstance().getCurrentUser().isIs_vip());
        row("小红").performClick();
        Intent track = started(TrackSearchActivity.class);
        ReminderForm form = (ReminderForm) track.getSerializableExtra("param");
        // Checks both ids in one assertion by packing them into a single number. terminalId 1003
        // and serviceId 1001 give 1003 * 10000 + 1001 = 10031001.
        assertEquals(1003 * 10000 + 1001, form.terminalId * 10000 + form.serviceId);
        assertTrue(texts(launch(track).findViewById(R.id.txt_top_center)).contains("好友轨迹"));
    }

    @Test
    public void footerTextsFromConfigAndSos() throws Exception {
        AppController.getInstance().requestConfig(true, new DataCallback<>()); // caches ProductChannelsP in MMKV
        await(() -> !com.tencent.mmkv.MMKV.defaultMMKV().getString("ProductChannelsP", "").isEmpty());
        // Logged out, the list has only the "me" row followed by the footer. The footer texts come
        // from the cached config.
        open(1);
        assertTrue(texts(list).containsAll(asList("通过手机号添加好友，互相查看位置", "好友同意后即可查看对方位置")));
        list.findViewById(R.id.layout_add_user).performClick();
        started(AddFriendActvity.class);
        activity.findViewById(R.id.img_sos).performClick();
        started(EmergencyActivity.class);
    }

    @Test
    public void locationFixReplacesRowZero() throws Exception {
        login(server, "13800000001");
        open(3);
        AMapLocation fix = new AMapLocation("gps");
        // The fix time is formatted the same way the row is expected to format it: MM-dd HH:mm, in
        // the default time zone.
        fix.setTime(1714528800000L);
        fix.setAddress("上海市徐汇区漕河泾");
        EventBus.getDefault().post(fix);
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(1714528800000L));
        await(() -> texts(row("我自己")).containsAll(asList(time, "上海市徐汇区漕河泾")));
        // A new fix updates the existing "me" row in place. It adds no row, so the count stays at
        // 3.
        assertEquals(3, names().size());
    }

    /**
     * Creates MessageActivity with the given counts as its "param" extra. Only create() is run, so
     * the dots at first reflect these counts alone, before anything is refreshed from the backend.
     * The returned controller lets the caller start and resume the activity later.
     */
    private ActivityController<MessageActivity> messages(int unread, int newFriends) throws Exception {
        login(server, "13800000001");
        CommomsResultP counts = new CommomsResultP();
        counts.setUnread_num(unread);
        counts.setNew_friend_num(newFriends);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("param", counts));
        activity = controller.create().get();
        return controller;
    }

    /**
     * A tab shows a dot when the second child of its view in tl_6 is visible.
     */
    private boolean dot(int tab) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_6)).getChildAt(tab)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messageTabsDotsEventAndSystemNotices() throws Exception {
        ActivityController<MessageActivity> controller = messages(1, 0);
        // An unread count of 1 gives the system tab a dot. A new-friend count of 0 leaves the
        // friend tab without one.
        assertTrue(dot(0) && !dot(1));
        controller.start().resume().visible();
        await(() -> dot(1)); // the server's new-friend count
        assertEquals(asList("系统消息", "好友消息"), texts(activity.findViewById(R.id.tl_6)));
        await(() -> texts(page(SystemNoticeFragment.class)).containsAll(asList("欢迎使用", "会员活动")));

        // This router string switches the pager to the friend tab, index 1, and that tab's dot is
        // cleared.
        EventBus.getDefault().post("app://friends/new");
        waitUntil(() -> true);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(dot(1));
    }

    @Test
    public void friendRequestsLoadMoreAcceptAndEmptyFirstPage() throws Exception {
        stub(server, "/stub/page_size", "size=1");
        messages(0, 1).start().resume().visible();
        ((ViewGroup) activity.findViewById(R.id.tl_6)).getChildAt(1).performClick();
        XRecyclerView list = page(FriendMsgFragment.class).findViewById(R.id.recycleview);
        await(() -> texts(list).equals(asList("老王", "接受")));
        // Reporting an idle scroll state at the end of the list triggers loading the next page,
        // which has size 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // scrolled to the end
        await(() -> texts(list).equals(asList("老王", "接受", "小红", "已接受")));

        list.getChildAt(0).findViewById(R.id.tv_request_accept).performClick();
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(tip).contains("接受好友请求后，您将对该好友公开您的位置信息"));
        tip.findViewById(R.id.tv_tip_confirm).performClick();
        await(() -> texts(list).subList(0, 2).equals(asList("老王", "已接受")));
        assertEquals("已接受", ShadowToast.getTextOfLatestToast());
        // After the accept, the backend's common counts report zero new friends.
        assertTrue(stub(server, "/api/commons?sid=" + RuntimeData.getInstance().getSid(), null).contains("\"new_friend_num\":0"));

        // The second user has no friend requests, so after list.z() the first page comes back
        // empty and the empty view is shown.
        login(server, "13800000002"); // no requests for this user: the first page comes back empty
        list.z();
        await(() -> texts(page(FriendMsgFragment.class)).contains("暂无好友消息"));
        assertEquals(0, texts(list).size());
    }
}
