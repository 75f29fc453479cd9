/*
 * Drives the reminder screens under Robolectric against a local backend, which is started and
 * logged in as 13800000001 before each test and stopped after it. Each step opens a screen through
 * the router or a click and launches the Intent returned by AppTestSupport.waitForNextActivity.
 * Results are not passed between activities on their own here, so each child's result Intent is
 * handed to its parent with receiveResult before the parent is checked. Saved data is then checked
 * twice: once on the refreshed screen and once in the string that AppTestSupport.stub returns for
 * the backend path.
 */
package com.selrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.model.protocol.bean.UserSimpleB;
import com.selrovan.frament.RemindDateFragment;
import com.velsavan.main.AppTestSupport;
import com.velsavan.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import lib.common.form.LocationForm;

/**
 * 位置提醒（添加、修改）与纪念日，经路由进入，对着后端替身
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * A fresh backend for every test, so reminders saved by one test never show up in another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // Every test here needs a logged-in user. The sid from this login is later used to read
        // the saved reminders back from the backend.
        AppTestSupport.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend(server);
    }

    /**
     * Returns the latest toast's text, or "" when no toast has been shown, so an assertEquals
     * fails with a readable message instead of a NullPointerException. A plain toast has no view,
     * so its text comes from ShadowToast. A custom toast's view is flattened by joining every text
     * found in it.
     */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", AppTestSupport.texts(t.getView()));
    }

    static List<String> texts(Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    /**
     * Opens a router URL and returns the Intent of the activity it started. The activity is not
     * created yet; the caller launches it.
     */
    static Intent open(String url) {
        AppController.getRouter().openUrl(url);
        return AppTestSupport.waitForNextActivity();
    }

    /** 点击后返回下一个页面的 Intent */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return AppTestSupport.waitForNextActivity();
    }

    /**
     * Waits until the layout_rows container holds exactly count children, then returns it. The
     * test fails if that count never appears, so this both waits for the load and checks the row
     * count.
     */
    static ViewGroup rows(Activity a, int count) {
        ViewGroup rows = a.findViewById(R.id.layout_rows);
        assertTrue(AppTestSupport.waitUntil(() -> rows.getChildCount() == count));
        return rows;
    }

    @Test
    public void addLocationReminder() throws Exception {
        // The reminder list is expected to start with one row. After the save it must have two.
        Intent listIntent = open("app://api/reminder/position_list?timed_reminder_id=1");
        LocationAppointFriendActivity list = AppTestSupport.launch(listIntent);
        rows(list, 1);

        Intent addIntent = click(list, R.id.btn_top_right);
        LocationappointActivity add = AppTestSupport.launch(addIntent);
        assertTrue(texts(add).contains("位置约定"));
        // A new reminder starts with both "arrive" and "leave" selected.
        assertTrue(add.findViewById(R.id.img_arrive).isSelected() && add.findViewById(R.id.img_leavel).isSelected());

        // Saving before a friend is picked must be refused with a toast. Saving again after the
        // friend is set only gets as far as the missing-location check.
        add.findViewById(R.id.btn_top_right).performClick();
        assertEquals("您还未选择好友", toast());

        // 选好友：好友分两页，第二页的也列出
        AppTestSupport.stub(server, "/stub/page_size", "size=1");
        // With the backend's page size set to 1, the two friends come in two pages. Row index 1 is
        // therefore the friend from the second page.
        Intent pick = click(add, R.id.view_friend_name);
        AttentionActivity attention = AppTestSupport.launch(pick);
        rows(attention, 2).getChildAt(1).performClick();
        Intent user = shadowOf(attention).getResultIntent();
        assertEquals("小红", ((UserSimpleB) user.getSerializableExtra("user")).getNickname());
        // The picker's result Intent carries the chosen user as the "user" extra. Passing it on
        // must fill the friend name field.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, user);
        assertEquals("小红", ((TextView) add.findViewById(R.id.tv_friend_name)).getText().toString());

        add.findViewById(R.id.btn_top_right).performClick();
        assertEquals("您还未选择位置", toast());

        // 选位置：当前位置
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The location permission and a last known GPS fix of 31.24, 121.5 are set up before the
        // address picker opens, so that "current location" has a position to fill in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        pick = click(add, R.id.view_friend_adress);
        SelectAddressActivity address = AppTestSupport.launch(pick);
        address.findViewById(R.id.txt_current_location).performClick();
        EditText edtAddress = address.findViewById(R.id.edt_address);
        // The address text fills in asynchronously, so confirming before it is non-empty would
        // return an empty location.
        assertTrue(AppTestSupport.waitUntil(() -> edtAddress.length() > 0));
        address.findViewById(R.id.btn_confirm).performClick();
        Intent place = shadowOf(address).getResultIntent();
        assertEquals(31.24, ((LocationForm) place.getSerializableExtra("location")).lat, 1e-6);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, place);
        assertEquals(edtAddress.getText().toString(), ((TextView) add.findViewById(R.id.tv_friend_adress)).getText().toString());

        ((EditText) add.findViewById(R.id.edt_note)).setText("小红到公司");
        // Clicking "leave" turns it off, since it started selected. The backend then stores
        // is_off_destination as 0.
        add.findViewById(R.id.img_leavel).performClick();
        add.findViewById(R.id.btn_top_right).performClick();
        // The save is asynchronous. The activity finishes only after it succeeds, and then sets
        // RESULT_OK for the list.
        assertTrue(AppTestSupport.waitUntil(add::isFinishing));
        assertEquals("保存更改", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing the list an OK result (with no data) makes it reload, which is why a second row
        // appears.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        rows(list, 2);
        assertTrue(texts(list).contains("小红到公司"));
        // The string that stub returns for the positions path is the backend's stored data. It
        // must hold the picked latitude as the string "31.24" and the leave flag set to 0.
        String saved = AppTestSupport.stub(server, "/api/reminders/positions?sid=" + com.app.model.RuntimeData.getInstance().getSid(), null);
        assertTrue(saved, saved.contains("\"lat\":\"31.24\"") && saved.contains("\"is_off_destination\":0"));
    }

    @Test
    public void editLocationReminder() throws Exception {
        LocationAppointFriendActivity list = AppTestSupport.launch(open("app://api/reminder/position_list?timed_reminder_id=1"));
        // Clicking an existing row opens the same editor screen, filled from that reminder.
        rows(list, 1).getChildAt(0).performClick();
        Intent editIntent = AppTestSupport.waitForNextActivity();
        LocationappointActivity edit = AppTestSupport.launch(editIntent);
        assertTrue(texts(edit).containsAll(java.util.Arrays.asList("妈妈", "北京市海淀区中关村大街", "妈妈到家提醒")));
        assertTrue(edit.findViewById(R.id.img_arrive).isSelected());
        // The stored reminder has "arrive" set and "leave" unset, so clicking "leave" below turns
        // it on.
        assertFalse(edit.findViewById(R.id.img_leavel).isSelected());

        ((EditText) edit.findViewById(R.id.edt_note)).setText("妈妈出门提醒");
        edit.findViewById(R.id.img_leavel).performClick();
        edit.findViewById(R.id.btn_top_right).performClick();
        assertTrue(AppTestSupport.waitUntil(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitUntil(() -> texts(list).contains("妈妈出门提醒")));
        // The list must still have one row after the edit: the reminder is updated, not added.
        rows(list, 1);
    }

    @Test
    public void memorialDays() throws Exception {
        Intent pageIntent = open("app://reminder/commemoration_day");
        RemindDatePageActivity page = AppTestSupport.launch(pageIntent);
        assertTrue(texts(page).contains("纪念日提醒"));
        // A second instance of the page is built from the same Intent and recreated. After
        // recreation it must still hold exactly one RemindDateFragment, not a second one added on
        // top of the restored one.
        RemindDatePageActivity again = Robolectric.buildActivity(RemindDatePageActivity.class, pageIntent).setup().recreate().get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RemindDateFragment).count());
        ViewGroup row = rows(page, 2);
        // The row's right-hand text is the day count with the suffix 天. The detail page shows only
        // the number, so the two are compared with 天 appended to the detail value.
        String days = ((TextView) row.getChildAt(0).findViewById(R.id.txt_row_right)).getText().toString();
        row.getChildAt(0).performClick();
        Intent dayIntent = AppTestSupport.waitForNextActivity();
        RemindMemorialDayActivity day = AppTestSupport.launch(dayIntent);
        List<String> shown = texts(day);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("妈妈生日", "妈妈", "1975-09-20")));
        assertEquals(days, ((TextView) day.findViewById(R.id.txt_day)).getText() + "天");
        // The background image loads asynchronously, so the test waits for the drawable instead of
        // checking it at once.
        assertTrue(AppTestSupport.waitUntil(() -> ((ImageView) day.findViewById(R.id.imgView_bg)).getDrawable() != null));

        Intent settingIntent = click(day, R.id.iv_top_right);
        RemindMemorialSettingActivity setting = AppTestSupport.launch(settingIntent);
        ((EditText) setting.findViewById(R.id.edt_name)).setText("妈妈的生日");
        setting.findViewById(R.id.btn_top_right).performClick();
        assertTrue(AppTestSupport.waitUntil(setting::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // When the settings page returns OK, the detail page finishes itself at once and passes
        // RESULT_OK on. That result makes the list reload and show the new name.
        shadowOf(day).receiveResult(settingIntent, Activity.RESULT_OK, null);
        assertTrue(day.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        shadowOf(page).receiveResult(dayIntent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitUntil(() -> texts(page).contains("妈妈的生日")));

        // 没有提醒：立即关闭
        RemindMemorialDayActivity empty = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), RemindMemorialDayActivity.class));
        assertTrue(empty.isFinishing());
    }
}
