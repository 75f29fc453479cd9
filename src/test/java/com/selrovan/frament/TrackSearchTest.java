package com.selrovan.frament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.a_2;
import com.selrovan.activity.TrackSearchActivity;
import com.velsavan.main.AppTestSupport;
import com.velsavan.main.MainActivity;
import com.velsavan.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import lib.common.form.ReminderForm;

/**
 * 轨迹查询：自己的轨迹（存储的点、模拟轨迹）、好友轨迹（时间选择、24 小时限制、无记录对话框）
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSearchTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.grantStartPermissions();
        a_2.clearPoints();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AMap map(Activity a) {
        return ((TextureMapView) a.findViewById(R.id.activity_track_map)).getMap();
    }

    /** 登录后从地图标签的“我的轨迹”进入 */
    private TrackSearchActivity openOwnTrack() throws Exception {
        AppTestSupport.login(server, "13800000001");
        MainActivity main = MapTest.mapTab();
        main.findViewById(R.id.ll_my_track).performClick();
        TrackSearchActivity a = AppTestSupport.launch(AppTestSupport.waitForNextActivity());
        assertEquals("我的轨迹", MapTest.text(a, R.id.txt_top_center));
        a.findViewById(R.id.tv_track_search).performClick();
        AppTestSupport.waitUntil(() -> map(a).getPolylines().size() == 1);
        return a;
    }

    @Test
    public void ownTrackDrawsStoredPointsWithStartEndAndMovingMarker() throws Exception {
        long now = System.currentTimeMillis();
        a_2.addPoint(1001, 1001, now - 7200000, 30.2501, 120.1401);
        a_2.addPoint(1001, 1001, now - 3600000, 30.2502, 120.1402);
        a_2.addPoint(1001, 1002, now - 3600000, 31.0, 121.0);
        AMap map = map(openOwnTrack());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(4, line.size());
        MapTest.assertAt(line.get(0), 30.2501, 120.1401);
        MapTest.assertAt(line.get(3), 30.2502, 120.1402);
        assertEquals(3, map.getMarkers().size());
        MapTest.assertAt(map.getMarkers().get(0).getPosition(), 30.2501, 120.1401);
        MapTest.assertAt(map.getMarkers().get(1).getPosition(), 30.2502, 120.1402);
        MapTest.assertAt(map.getMarkers().get(2).getPosition(), 30.2501, 120.1401);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MapTest.assertAt(map.getMarkers().get(2).getPosition(), 30.2502, 120.1402);
    }

    @Test
    public void ownTrackWithoutPointsIsSimulatedAroundTheMapFix() throws Exception {
        MapTest.setFix(34.2611, 108.9427);
        AMap map = map(openOwnTrack());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(13, line.size());
        for (LatLng p : line) {
            assertEquals(34.2611, p.latitude, 1e-4);
            assertEquals(108.9427, p.longitude, 1e-4);
        }
        assertEquals(3, map.getMarkers().size());
    }

    private static void pick(Activity a, int row, Calendar c) {
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View root = d.getWindow().getDecorView();
        ((DatePicker) find(root, DatePicker.class)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) find(root, TimePicker.class);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()),
                MapTest.text(a, row == R.id.layout_start_time ? R.id.tv_start_time : R.id.tv_end_time));
    }

    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void friendTrackPickerLimitAndNoRecordDialogWithGuide() throws Exception {
        AppTestSupport.login(server, "13800000001");
        ReminderForm form = new ReminderForm();
        form.serviceId = 1001;
        form.terminalId = 1002;
        TrackSearchActivity a = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), TrackSearchActivity.class).putExtra("param", form));
        assertEquals("好友轨迹", MapTest.text(a, R.id.txt_top_center));
        assertEquals("查看轨迹", MapTest.text(a, R.id.tv_track_search));

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        pick(a, R.id.layout_start_time, c);
        a.findViewById(R.id.tv_track_search).performClick();
        assertTrue(AppTestSupport.texts(ShadowToast.getLatestToast().getView()).contains("轨迹查询间隔必须在24小时内"));

        c.add(Calendar.HOUR_OF_DAY, 1);
        pick(a, R.id.layout_end_time, c);
        a.findViewById(R.id.tv_track_search).performClick();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前时段未收录位置信息", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.contains("/m/help/guide"))));
        assertEquals(0, map(a).getPolylines().size());
        a_2.addPoint(1001, 1002, c.getTimeInMillis() - 1800000, 39.9, 116.4);
        a.findViewById(R.id.tv_track_search).performClick();
        assertTrue(AppTestSupport.waitUntil(() -> map(a).getPolylines().size() == 1));
        MapTest.assertAt(map(a).getPolylines().get(0).getPoints().get(1), 39.9, 116.4);
    }

    @Test
    public void ownTrackLoggedOutToasts() {
        TrackSearchActivity a = Robolectric.buildActivity(TrackSearchActivity.class).setup().get();
        assertEquals("我的轨迹", MapTest.text(a, R.id.txt_top_center));
        assertTrue(AppTestSupport.texts(ShadowToast.getLatestToast().getView()).contains("您还未登录，无法使用此功能"));
    }
}
