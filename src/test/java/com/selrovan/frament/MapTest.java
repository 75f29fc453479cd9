/*
 * Exercises the map tab, the friend position screen and the track search screen against a local
 * backend. Fixes are provided in three ways: the system LocationManager's last known location,
 * AMapLocation objects posted on EventBus, and a LocationSource set on the map. Each is checked
 * through the AMap's markers, circles, polylines and camera. a_2's points are cleared before each
 * test, so points added with addPoint never carry over from one test to another.
 */
package com.selrovan.frament;

import static org.junit.Assert.*;
import static com.velsavan.main.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.*;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.a_2;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.model.form.WebForm;
import com.selrovan.activity.*;
import com.velsavan.main.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import backend.BackendServer;
import lib.common.form.ReminderForm;

/** 地图标签、好友位置页、轨迹查询 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The address every fix near 31.24, 121.49 is expected to resolve to.
     */
    String BUND = "上海市黄浦区中山东一路外滩";
    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
        a_2.clearPoints();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    /**
     * Grants the fine location permission and sets a last known "gps" fix stamped with the current
     * time.
     */
    void setFix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
    }

    /**
     * Opens MainActivity on the map tab. It then drains every activity started along the way, so a
     * later next() only sees activities started by the test's own clicks.
     */
    MainActivity mapTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_location);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    AMap map(Activity a) {
        // The track screen's map has a different id from the map on the tab and on the friend
        // position screen.
        return ((TextureMapView) a.findViewById(a instanceof TrackSearchActivity ? R.id.activity_track_map : R.id.amap)).getMap();
    }

    void assertAt(LatLng p, double lat, double lon) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lon, p.longitude, 1e-6);
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Class<?> next() throws Exception {
        return Class.forName(waitForNextActivity().getComponent().getClassName());
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads the private "model" field of the request that Glide stores on the avatar view under
     * its custom view target tag. The test compares that field with the expected avatar URL.
     */
    Object avatarUrl(Activity a) throws Exception {
        Object request = a.findViewById(R.id.img_view).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void fixesDrawMarkerCircleZoomAndRecentre() throws Exception {
        login(server, "13800000001");
        setFix(31.2401, 121.4904);
        MainActivity main = mapTab();
        assertEquals(server.baseUrl() + "/images/avatar_1001_s.png", avatarUrl(main));
        AMap map = map(main);
        assertTrue(waitUntil(() -> map.getMarkers().size() == 1 && BUND.equals(text(main, R.id.tv_address))));
        // The first fix centres the map at zoom 17. It draws one marker and a 100 m circle, both
        // at the fix.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertAt(map.getMarkers().get(0).getPosition(), 31.2401, 121.4904);
        assertEquals(100, map.getCircles().get(0).getRadius(), 0);
        assertAt(map.getCircles().get(0).getCenter(), 31.2401, 121.4904);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5, 114.0)));
        // The recentre button returns the camera to the last fix after the camera was moved away.
        click(main, R.id.img_location);
        assertAt(map.getCameraPosition().target, 31.2401, 121.4904);

        AMapLocation moved = new AMapLocation("lbs");
        moved.setLatitude(30.2594);
        moved.setLongitude(120.1485);
        moved.setAddress("断桥边");
        // A fix posted on EventBus moves the single marker and the camera. Its address text is
        // shown as given.
        EventBus.getDefault().post(moved);
        assertEquals(1, map.getMarkers().size());
        assertAt(map.getMarkers().get(0).getPosition(), 30.2594, 120.1485);
        assertAt(map.getCameraPosition().target, 30.2594, 120.1485);
        assertEquals("断桥边", text(main, R.id.tv_address));
        // A fix from the map's own location source has its address looked up. The new address is
        // expected to end with 北山街断桥.
        map.setLocationSource(new LocationSource() { // the map's own fix: reverse geocoded
            public void activate(OnLocationChangedListener l) { l.onLocationChanged(moved); }
            public void deactivate() { }
        });
        assertTrue(waitUntil(() -> text(main, R.id.tv_address).endsWith("北山街断桥")));

        // The zoom is expected to stop at 19. Three clicks from 17 go 17, 18, 19, 19, and one
        // zoom-out then gives 18.
        for (int i = 0; i < 3; i++)
            click(main, R.id.img_zoom_add);
        assertEquals(19, map.getCameraPosition().zoom, 0);
        click(main, R.id.img_zoom_minus);
        assertEquals(18, map.getCameraPosition().zoom, 0);

        // With no active network, the address lookup fails, but the marker still moves to the new
        // latitude 39.9087.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        moved.setLatitude(39.9087); // 离线：逆地理编码失败，地址不变
        map.setLocationSource(new LocationSource() {
            public void activate(OnLocationChangedListener l) { l.onLocationChanged(moved); }
            public void deactivate() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(map.getMarkers().get(0).getPosition(), 39.9087, 120.1485);
        assertTrue(text(main, R.id.tv_address).endsWith("北山街断桥"));
    }

    @Test
    public void buttonsLoginTrackWebAndAvatar() throws Exception {
        MainActivity main = mapTab();
        // Logged out, "add friend" opens its screen, while "see location" and "my track" both open
        // the login screen.
        click(main, R.id.img_add_friend);
        assertEquals(AddFriendActvity.class, next());
        click(main, R.id.tvSeeLocation);
        assertEquals(ThirdAuthActivity.class, next());
        click(main, R.id.ll_my_track);
        assertEquals(ThirdAuthActivity.class, next());

        login(server, "13800000001");
        // This event reloads the user, which updates the avatar on the map tab to the logged-in
        // user's image.
        EventBus.getDefault().post("event_update_user_details");
        assertEquals(server.baseUrl() + "/images/avatar_1001_s.png", avatarUrl(main));
        click(main, R.id.tvSeeLocation);
        assertEquals(TrackSearchActivity.class, next());
        assertTrue(main.findViewById(R.id.view_make_money).isShown());
        click(main, R.id.img_make_money);
        Intent web = waitForNextActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/m/ad/sign_in", ((WebForm) web.getSerializableExtra("param")).getUrl());
    }

    @Test
    public void argumentsShowTopBarBackClosesHost() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A LocationFragment given any arguments Bundle, even an empty one, shows its own top bar
        // titled 我的轨迹. Its back button finishes the hosting activity.
        LocationFragment f = new LocationFragment();
        f.setArguments(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        View v = f.getView();
        assertTrue(v.findViewById(R.id.layout_top).isShown());
        assertEquals("我的轨迹", ((TextView) v.findViewById(R.id.txt_top_center)).getText().toString());
        v.findViewById(R.id.iv_top_left).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void friendPositionFromRouterUrl() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The router URL carries the friend's position and nickname. The nickname is URL-encoded,
        // and the page title shows it decoded.
        AppController.getRouter().openUrl("app://friend/current_position?lat=31.2399&lon=121.4902&nickname=" + android.net.Uri.encode("妈妈"));
        UserLocationActivity a = launch(waitForNextActivity());
        assertEquals("妈妈", text(a, R.id.txt_top_center));
        AMap map = map(a);
        assertAt(map.getCameraPosition().target, 31.2399, 121.4902);
        // The friend's position screen draws a 500 m circle, while the map tab draws a 100 m one.
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);
        assertAt(map.getMarkers().get(0).getPosition(), 31.2399, 121.4902);
        assertTrue(waitUntil(() -> BUND.equals(text(a, R.id.tv_adress))));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5, 114.0)));
        click(a, R.id.img_location);
        assertAt(map.getCameraPosition().target, 31.2399, 121.4902);
    }

    @Test
    public void noLonNoFormOrLoggedOutTrack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without lon, the router starts no activity. A UserLocationActivity launched with no
        // extras finishes at once.
        AppController.getRouter().openUrl("app://friend/current_position?lat=31.2399&nickname=x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(UserLocationActivity.class).setup().get().isFinishing());
        // A track screen opened without a form shows 我的轨迹. Because no user is logged in, it also
        // shows a "not logged in" toast.
        TrackSearchActivity a = Robolectric.buildActivity(TrackSearchActivity.class).setup().get();
        assertEquals("我的轨迹", text(a, R.id.txt_top_center));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("您还未登录，无法使用此功能"));
    }

    /**
     * Logs in, opens "my track" from the map tab and starts a search. It returns once a polyline
     * is drawn, or once waitUntil gives up.
     */
    private TrackSearchActivity searchOwnTrack() throws Exception {
        login(server, "13800000001");
        click(mapTab(), R.id.ll_my_track);
        TrackSearchActivity a = launch(waitForNextActivity());
        assertEquals("我的轨迹", text(a, R.id.txt_top_center));
        click(a, R.id.tv_track_search);
        waitUntil(() -> map(a).getPolylines().size() == 1);
        return a;
    }

    @Test
    public void ownTrackDrawsStoredPoints() throws Exception {
        long now = System.currentTimeMillis();
        // Two stored points, one and two hours old, for terminal 1001 and service 1001.
        a_2.addPoint(1001, 1001, now - 7200000, 30.2501, 120.1401);
        a_2.addPoint(1001, 1001, now - 3600000, 30.2502, 120.1402);
        AMap map = map(searchOwnTrack());
        // From the two stored points the test expects a four-point polyline and three markers. The
        // third marker starts at the first point.
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        assertEquals(3, map.getMarkers().size());
        assertAt(map.getMarkers().get(0).getPosition(), 30.2501, 120.1401);
        assertAt(map.getMarkers().get(1).getPosition(), 30.2502, 120.1402);
        assertAt(map.getMarkers().get(2).getPosition(), 30.2501, 120.1401);
        // Ten seconds of looper time must move the third marker to the second stored point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertAt(map.getMarkers().get(2).getPosition(), 30.2502, 120.1402);
    }

    @Test
    public void ownTrackWithoutPointsSimulatedAroundFix() throws Exception {
        // No points are stored, so the line is built around the last known fix. It is expected to
        // have 13 points, each within 1e-4 degrees of the fix.
        setFix(34.2611, 108.9427);
        AMap map = map(searchOwnTrack());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(13, line.size());
        for (LatLng p : line)
            assertTrue(Math.abs(p.latitude - 34.2611) < 1e-4 && Math.abs(p.longitude - 108.9427) < 1e-4);
    }

    /**
     * Opens the date-time dialog for the row, sets the DatePicker (first child of the custom
     * view's container) and the TimePicker (second child), and confirms. It then checks that the
     * row shows the chosen time as yyyy-MM-dd HH:mm.
     */
    private void pick(Activity a, int row, Calendar c) {
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) content.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker t = (TimePicker) content.getChildAt(1);
        t.setHour(c.get(Calendar.HOUR_OF_DAY));
        t.setMinute(c.get(Calendar.MINUTE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()),
                text(a, row == R.id.layout_start_time ? R.id.tv_start_time : R.id.tv_end_time));
    }

    @Test
    public void friendTrackPickerLimitDialogAndPoints() throws Exception {
        login(server, "13800000001");
        ReminderForm form = new ReminderForm();
        form.serviceId = 1001;
        form.terminalId = 1002;
        TrackSearchActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), TrackSearchActivity.class).putExtra("param", form));
        assertEquals("好友轨迹", text(a, R.id.txt_top_center));
        assertEquals("查看轨迹", text(a, R.id.tv_track_search));

        Calendar c = Calendar.getInstance();
        // A start time two days back with the default end gives a span over 24 hours. The search
        // is refused with a toast.
        c.add(Calendar.DAY_OF_MONTH, -2);
        pick(a, R.id.layout_start_time, c);
        click(a, R.id.tv_track_search);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("轨迹查询间隔必须在24小时内"));

        // An end time one hour after the start gives a valid span with no stored points, so the
        // empty-result dialog is shown.
        c.add(Calendar.HOUR_OF_DAY, 1);
        pick(a, R.id.layout_end_time, c);
        click(a, R.id.tv_track_search);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前时段未收录位置信息", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button requests the help guide page, and the test detects this
        // through the http log tag.
        assertTrue(waitUntil(() -> ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.contains("/m/help/guide"))));

        // This point lies 30 minutes before the end time, inside the searched hour. It becomes the
        // polyline's second point.
        a_2.addPoint(1001, 1002, c.getTimeInMillis() - 1800000, 39.9, 116.4);
        click(a, R.id.tv_track_search);
        assertTrue(waitUntil(() -> map(a).getPolylines().size() == 1));
        assertAt(map(a).getPolylines().get(0).getPoints().get(1), 39.9, 116.4);
    }
}
