package com.selrovan.frament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.model.form.WebForm;
import com.selrovan.activity.AddFriendActvity;
import com.selrovan.activity.ThirdAuthActivity;
import com.selrovan.activity.TrackSearchActivity;
import com.selrovan.activity.UserLocationActivity;
import com.velsavan.main.AppTestSupport;
import com.velsavan.main.MainActivity;
import com.velsavan.main.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import b.b.a.c.CurrentLocation;
import backend.BackendServer;

/**
 * 地图标签：定位、缩放、按钮；好友位置页（路由 app://friend/current_position）
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    static final String BUND = "上海市黄浦区中山东一路外滩";
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startBackend();
        AppTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 平台的最后一次定位（定位替身读取它） */
    static void setFix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static MainActivity mapTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_location).performClick();
        AppTestSupport.waitUntil(() -> true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    static AMap map(Activity a) {
        return ((TextureMapView) a.findViewById(R.id.amap)).getMap();
    }

    static void assertAt(LatLng p, double lat, double lon) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lon, p.longitude, 1e-6);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next() {
        return AppTestSupport.waitForNextActivity().getComponent().getClassName();
    }

    /** 头像图片请求的地址 */
    static Object avatarUrl(Activity a) throws Exception {
        Object request = a.findViewById(R.id.img_view).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void fixesDrawOneMarkerAndCircleAndButtonsZoomAndRecentre() throws Exception {
        AppTestSupport.login(server, "13800000001");
        setFix(31.2401, 121.4904);
        MainActivity main = mapTab();
        assertEquals(server.baseUrl() + "/images/avatar_1001_s.png", avatarUrl(main));
        AMap map = map(main);
        assertTrue(AppTestSupport.waitUntil(() -> map.getMarkers().size() == 1 && BUND.equals(text(main, R.id.tv_address))));
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertAt(map.getMarkers().get(0).getPosition(), 31.2401, 121.4904);
        assertEquals(1, map.getCircles().size());
        assertEquals(100, map.getCircles().get(0).getRadius(), 0);
        assertAt(map.getCircles().get(0).getCenter(), 31.2401, 121.4904);
        assertAt(map.getCameraPosition().target, 31.2401, 121.4904);
        assertEquals(31.2401, CurrentLocation.latitude, 1e-6);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5, 114.0)));
        main.findViewById(R.id.img_location).performClick();
        assertAt(map.getCameraPosition().target, 31.2401, 121.4904);

        AMapLocation moved = new AMapLocation("lbs");
        moved.setLatitude(30.2594);
        moved.setLongitude(120.1485);
        moved.setAddress("断桥边");
        EventBus.getDefault().post(moved);
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        assertAt(map.getMarkers().get(0).getPosition(), 30.2594, 120.1485);
        assertAt(map.getCameraPosition().target, 30.2594, 120.1485);
        assertEquals("断桥边", text(main, R.id.tv_address));
        assertEquals(30.2594, CurrentLocation.latitude, 1e-6);

        main.findViewById(R.id.img_zoom_add).performClick();
        main.findViewById(R.id.img_zoom_add).performClick();
        main.findViewById(R.id.img_zoom_add).performClick();
        assertEquals(19, map.getCameraPosition().zoom, 0);
        main.findViewById(R.id.img_zoom_minus).performClick();
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void buttonsNeedLoginThenOpenTrackWebAndAvatar() throws Exception {
        MainActivity main = mapTab();
        main.findViewById(R.id.img_add_friend).performClick();
        assertEquals(AddFriendActvity.class.getName(), next());
        main.findViewById(R.id.tvSeeLocation).performClick();
        assertEquals(ThirdAuthActivity.class.getName(), next());
        main.findViewById(R.id.ll_my_track).performClick();
        assertEquals(ThirdAuthActivity.class.getName(), next());

        AppTestSupport.login(server, "13800000001");
        EventBus.getDefault().post("event_update_user_details");
        assertEquals(server.baseUrl() + "/images/avatar_1001_s.png", avatarUrl(main));
        main.findViewById(R.id.tvSeeLocation).performClick();
        assertEquals(TrackSearchActivity.class.getName(), next());
        assertTrue(main.findViewById(R.id.view_make_money).isShown());
        main.findViewById(R.id.img_make_money).performClick();
        Intent web = AppTestSupport.waitForNextActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/m/ad/sign_in", ((WebForm) web.getSerializableExtra("param")).getUrl());
    }

    @Test
    public void withArgumentsShowsTopBarWhoseBackClosesTheHost() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationFragment f = new LocationFragment();
        f.setArguments(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(f.getView().findViewById(R.id.layout_top).isShown());
        assertEquals("我的轨迹", ((TextView) f.getView().findViewById(R.id.txt_top_center)).getText().toString());
        f.getView().findViewById(R.id.iv_top_left).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void friendPositionFromRouterUrl() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppController.getRouter().openUrl("app://friend/current_position?lat=31.2399&lon=121.4902&nickname=" + android.net.Uri.encode("妈妈"));
        Intent intent = AppTestSupport.waitForNextActivity();
        assertEquals(UserLocationActivity.class.getName(), intent.getComponent().getClassName());
        UserLocationActivity a = AppTestSupport.launch(intent);
        assertEquals("妈妈", text(a, R.id.txt_top_center));
        AMap map = map(a);
        assertAt(map.getCameraPosition().target, 31.2399, 121.4902);
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);
        assertAt(map.getMarkers().get(0).getPosition(), 31.2399, 121.4902);
        assertTrue(AppTestSupport.waitUntil(() -> BUND.equals(text(a, R.id.tv_adress))));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.5, 114.0)));
        a.findViewById(R.id.img_location).performClick();
        assertAt(map.getCameraPosition().target, 31.2399, 121.4902);
    }

    @Test
    public void friendPositionWithoutLonOrFormOpensNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppController.getRouter().openUrl("app://friend/current_position?lat=31.2399&nickname=x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(UserLocationActivity.class).setup().get().isFinishing());
    }
}
