/*
 * Robolectric tests for the shared base screens. Each screen is exercised through a small subclass
 * that overrides only the hooks a test needs to observe: the widget, the presenter and the
 * network-restored callback. The helpers netUnablePolls and titleBarAndToasts bundle checks that
 * several screens share. They reuse the dialog, network and looper helpers statically imported
 * from StartTest. Tests build each screen with setup() and then drive dialogs, key events,
 * lifecycle steps and the main looper clock directly. Delayed work only runs when a test idles the
 * looper.
 */
package com.app.activity;

import static android.app.AlertDialog.*;
import static com.app.activity.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.velsavan.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;

import base.core.presenter.BasePresenter;
import lib.base.core.CoreFragment;

/** 基础页面：CoreActivity、CoreLaunchActivity、SimpleCoreActivity、SimpleCoreExpandableListActivity */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Records each lifecycle callback name in log, in call order, so a test can compare the whole
     * sequence. consume sets what onKeyDown returns, so a test can decide whether the widget
     * swallows a key. Create is not overridden, so it never appears in log.
     */
    static class Widget extends CoreWidget {
        final List<String> log = new ArrayList<>();
        boolean consume;
        Widget(Context c) { super(c, null); }
        @Override public boolean onKeyDown(int k, KeyEvent e) { return consume; }
        @Override public void onRestart() { log.add("restart"); }
        @Override public void onStart() { log.add("start"); }
        @Override public void onResume() { log.add("resume"); }
        @Override public void onPause() { log.add("pause"); }
        @Override public void onStop() { log.add("stop"); }
        @Override public void onDestroy() { log.add("destroy"); }
        @Override public void cancelProgress() { log.add("cancel"); }
    }

    public static class Screen extends CoreActivity {
        Widget widget;
        /**
         * Keeps the created widget in a field so tests can read its log and toggle consume after
         * setup.
         */
        @Override protected CoreWidget createWidget() { return widget = new Widget(this); }
    }

    public static class Launcher extends CoreLaunchActivity {
        boolean restored;
        @Override protected BasePresenter getPresenter() { return new BasePresenter(); }
        /**
         * restored becomes true only when the base class reports that the network came back.
         * netUnablePolls reads it through a Callable.
         */
        @Override protected void onNetRestored() { restored = true; }
    }

    public static class Simple extends SimpleCoreActivity {
        boolean restored;
        /**
         * The empty content layout is set before the base preparation runs. The title-bar checks
         * later find R.id.layout_title in this layout.
         */
        @Override protected void onPrepare(Bundle b) { setContentView(R.layout.activity_empty_content); super.onPrepare(b); }
        @Override protected BasePresenter getPresenter() { return new BasePresenter(); }
        @Override protected void onNetworkConnected() { restored = true; }
    }

    public static class ListScreen extends SimpleCoreExpandableListActivity {
        boolean restored;
        @Override protected BasePresenter getNetworkState() { return new BasePresenter(); }
        @Override protected void onNetConnected() { restored = true; }

        /**
         * Builds the layout by hand, with the title bar as child 0 and an ExpandableListView as
         * child 1. getChildAt(1) is the list only because the title was added first, and it gets
         * the android.R.id.list id after insertion. super.initViews runs after setContentView, so
         * both views are already in place.
         */
        @Override
        protected void initViews(Bundle b) {
            LinearLayout root = new LinearLayout(this);
            root.addView(getLayoutInflater().inflate(R.layout.layout_title, root, false));
            root.addView(new ExpandableListView(this), 0, 0);
            root.getChildAt(1).setId(android.R.id.list);
            setContentView(root);
            super.initViews(b);
        }
    }

    /**
     * Returns the latest toast's first text when it has a custom view, otherwise its plain text.
     * It assumes some toast was shown.
     */
    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : AppTestSupport.texts(view).get(0);
    }

    /** 无网对话框 → 打开网络 → 每 1.2 秒检查 → 恢复时提示并回调 */
    private static void netUnablePolls(Runnable netUnable, Callable<Boolean> restored) throws Exception {
        network(false);
        netUnable.run();
        assertEquals(str(R.string.net_unable), message());
        // The positive button must both open wireless settings and show the opening-net toast, as
        // the next two asserts check.
        click(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
        assertEquals(str(R.string.net_unable_opening_net), toast());
        // The network comes back before the clock advances 1200 ms, so the first scheduled check
        // finds a connection. If restored is still false after that, the poll interval or the
        // restored callback has changed.
        network(true);
        idleMs(1200);
        assertTrue(restored.call());
        assertEquals(str(R.string.net_unable_open_net_success), toast());
    }

    /** 标题栏文字、背景与可点的控件数；上、下、中三种 Toast */
    private static void titleBarAndToasts(Activity a, String texts, int clickable, Runnable... toasts) {
        View bar = a.findViewById(R.id.layout_title);
        // texts is the comma-joined text of every text view in the bar, in layout order, for
        // example "返回,标题,保存".
        assertEquals(texts, String.join(",", AppTestSupport.texts(bar)));
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
        // performClick returns true only where a listener is attached, so clickable counts down to
        // zero only when exactly that many of the six ids respond. Simple expects 6 from its four
        // setters; ListScreen expects 5 from three.
        for (int id : new int[]{R.id.btn_top_left, R.id.iv_top_left, R.id.view_top_left, R.id.btn_top_right, R.id.iv_top_right, R.id.view_top_right})
            clickable -= a.findViewById(id).performClick() ? 1 : 0;
        assertEquals(0, clickable);
        // toasts must hold at least three actions, in top, bottom, center order to match the
        // gravity array.
        int[] gravity = {Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER};
        for (int i = 0; i < 3; i++) {
            toasts[i].run();
            assertEquals(gravity[i], ShadowToast.getLatestToast().getGravity());
        }
        // The last toast shown was the centered one, whose text is 中.
        assertEquals("中", toast());
    }

    @Test
    public void coreActivityProgressAndMessageDialogs() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        // The first progress dialog is closed by hideProgress. The second is shown with the true
        // flag, and a Back key-up closes it and reaches the widget's cancelProgress, which is
        // logged as cancel.
        s.showProgress("加载中");
        Dialog p = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) p.findViewById(R.id.message)).getText().toString());
        s.hideProgress();
        assertFalse(p.isShowing());
        s.showProgress("加载中", true);
        p = ShadowDialog.getLatestDialog();
        assertTrue(s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(p.isShowing());
        assertTrue(s.widget.log.contains("cancel"));

        // index holds the button index passed to the listener and stays -1 until a click. With an
        // empty negative label only the positive button shows, and it reports 0. With two labels
        // the negative button reports 1.
        int[] index = {-1};
        s.showMessageDialog("提示", "一个按钮", "好", "", s, (d, i) -> index[0] = i);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).isShown());
        click(BUTTON_POSITIVE);
        assertEquals(0, index[0]);
        s.showMessageDialog("提示", "两个按钮", "好", "取消", s, (d, i) -> index[0] = i);
        click(BUTTON_NEGATIVE);
        assertEquals(1, index[0]);
    }

    @Test
    public void coreActivityGoToCarriesFormAsParamKeysGoToWidgetsThenFragmentAndWidgetsFollowLifecycle() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        Screen s = c.get();
        WebForm form = new WebForm();
        form.setUrl("/pages/help");
        // goTo carries the form so that the started screen's getParam returns it. goToForResult
        // puts the same form under the param extra with request code 7.
        s.goTo(Screen.class, form);
        Screen target = Robolectric.buildActivity(Screen.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("/pages/help", ((WebForm) target.getParam()).getUrl());
        s.goToForResult(Screen.class, form, 7);
        ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        assertEquals(form, r.intent.getSerializableExtra("param"));

        // fragmentKeys counts calls to the fragment's onKeyDown. The fragment always returns true
        // after incrementing.
        int[] fragmentKeys = {0};
        s.setFragment(new CoreFragment() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return ++fragmentKeys[0] > 0;
            }
        });
        KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // With consume true the widget takes the key and the fragment is never asked. With false
        // the key goes on to the fragment, which then handles it.
        s.widget.consume = true;
        assertTrue(s.onKeyDown(KeyEvent.KEYCODE_A, a) && fragmentKeys[0] == 0);
        s.widget.consume = false;
        assertTrue(s.onKeyDown(KeyEvent.KEYCODE_A, a) && fragmentKeys[0] == 1);
        // The log starts at start because the create step is not recorded. The restart in the
        // middle yields restart, start, resume, in that order.
        c.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("start,resume,pause,stop,restart,start,resume,pause,stop,destroy", String.join(",", s.widget.log));
    }

    @Test
    public void coreLaunchNetUnablePollsAndGivesUpAfterMaxTries() throws Exception {
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        // The first launcher checks recovery. netUnablePolls leaves the network on, so it is
        // switched off again for the second launcher.
        netUnablePolls(l::netUnable, () -> l.restored);
        network(false);
        Launcher other = Robolectric.buildActivity(Launcher.class).setup().get();
        // A check limited to 2 tries with no network ends within 1200 ms in the net_unable_prompt
        // dialog. That dialog's negative button only dismisses it and starts no screen.
        other.startNetCheck(R.string.net_unable_opening_net, 2);
        idleMs(1200);
        assertEquals(str(R.string.net_unable_prompt), message());
        click(BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(started());
    }

    @Test
    public void simpleCoreTitleBarToastsAndNetUnable() throws Exception {
        Simple s = Robolectric.buildActivity(Simple.class).setup().get();
        View.OnClickListener l = v -> { };
        // Four setters on the title bar give six clickable controls. The bar texts read left text,
        // title, right text.
        s.setLeftText("返回", l);
        s.setRightText("保存", l);
        s.setLeftIcon(R.drawable.icon_title_back, l);
        s.setRightIcon(R.drawable.refresh, l);
        s.setTitle("标题");
        s.setTitleBarColor(Color.BLUE);
        titleBarAndToasts(s, "返回,标题,保存", 6, () -> s.showTopToast("上"), () -> s.showBottomToast("下"), () -> s.showToast("中"));
        netUnablePolls(s::netUnable, () -> s.restored);
    }

    @Test
    public void expandableListScreenTitleBarToastsAndNetUnable() throws Exception {
        RuntimeData.getInstance().setCurrentActivity(null); // 列表页不登记为当前页面
        ListScreen s = Robolectric.buildActivity(ListScreen.class).setup().get();
        View.OnClickListener l = v -> { };
        s.setLeftText("返回", l);
        s.setRightText("编辑", l);
        s.setRightIcon(R.drawable.refresh, l);
        s.setTitle("列表");
        s.setTitleBackgroundColor(Color.BLUE);
        titleBarAndToasts(s, "返回,列表,编辑", 5, () -> s.showTopToast("上"), () -> s.showBottomToast("下"), () -> s.showToast("中"));
        // setRightCloseListener replaces the right icon's background with the white close mipmap.
        s.setRightCloseListener(l);
        assertEquals(R.mipmap.close_icon_white, shadowOf(s.findViewById(R.id.iv_top_right).getBackground()).getCreatedFromResId());
        netUnablePolls(s::netUnable, () -> s.restored);
    }
}
