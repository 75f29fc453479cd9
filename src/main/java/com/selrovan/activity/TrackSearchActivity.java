/*
 * Lets the user pick a time window, queries a track service for one terminal's recorded points in
 * that window, and draws them on an AMap map as a polyline with start and end markers plus a
 * marker that animates along the path. onCreateContent fills serviceId and terminalId either from
 * the logged-in user or from a passed ReminderForm, and sets a default window of the last three
 * hours, which the pickers later overwrite. queryTrack sends the request, and its callback calls
 * drawTrack with the returned points or falls back to drawSimulatedTrack. Every drawing pass
 * starts with clearOverlays, which empties the polylines and markers lists that drawing fills.
 */
package com.selrovan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import b.b.a.c.CurrentLocation;
import b.b.a.c.QueryCallback;
import lib.common.form.ReminderForm;
import b.f.a.d_2;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.track.a_2;
import com.amap.api.track.k.a.e_2;
import com.amap.api.track.k.a.j_2;
import com.amap.api.track.k.a.o;
import com.amap.api.track.k.b.h_2;
import com.amap.api.track.k.b.i_2;
import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.controller.impl.DateController;
import com.app.utils.BaseUtils;
import com.app.widget.DialogHelper;
import com.velsavan.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹查询界面
 */

public class TrackSearchActivity extends YWBaseActivity implements View.OnClickListener{
    private static final String TAG = "TrackSearchActivity";
    private View startTimeLayout, endTimeLayout;
    private TextView searchButton;
    private TextView startTimeText, endTimeText;
    /**
     * Start and end may end up in either order after picking; queryTrack orders them with min/max
     * and drawSimulatedTrack swaps them, so nothing forces start before end.
     */
    private Date startTime, endTime;
    /**
     * serviceId and terminalId stay 0 when no user is logged in and no form is passed, and
     * queryTrack still sends them in that case.
     */
    private long serviceId;
    private long terminalId;
    private TextureMapView mapView;
    // 已绘制的轨迹线和marker
    private List<Polyline> polylines = new LinkedList<Polyline>();
    /**
     * Holds the start, end and moving markers of the current drawing so clearOverlays can take all
     * of them off the map.
     */
    private List<Marker> markers = new LinkedList<Marker>();
    // 轨迹服务
    private a_2 trackClient;
    // 轨迹平滑移动
    private MovingPointOverlay movingOverlay;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_track_search_map);
        super.onCreateContent(savedInstanceState);
        // 获取地图控件引用
        mapView = findViewById(R.id.activity_track_map);
        //初始化View组件
        startTimeLayout = findViewById(R.id.layout_start_time);
        endTimeLayout = findViewById(R.id.layout_end_time);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        searchButton = findViewById(R.id.tv_track_search);
        //设置默认的开始结束时间,默认开始时间为三小时前,结束时间为现在
        endTimeText.setText(formatTime(System.currentTimeMillis()));
        // 1000*60*60*3 is 10,800,000 ms, three hours, small enough to stay within int range before
        // being subtracted from the long timestamp.
        startTimeText.setText(formatTime(System.currentTimeMillis()-1000*60*60*3));
        startTime = new Date(System.currentTimeMillis()-1000*60*60*3);
        endTime = new Date();
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(14));
        mapView.onCreate(savedInstanceState);
        mapView.getMap().setMyLocationEnabled(true);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The my-location layer refreshes every 5000 ms and shows the position without making the
        // camera follow it.
        myLocationStyle.interval(5000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker));
        myLocationStyle.showMyLocation(true);
        myLocationStyle.radiusFillColor(0x4d01bc71);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(2f);
        mapView.getMap().setMyLocationStyle(myLocationStyle);
        //判断是否是我的轨迹进
        ReminderForm form = getParam();
        // No form means the screen shows the caller's own track; a form carries another terminal's
        // ids.
        if (form == null) {
            setTitle("我的轨迹");
            if (AppController.getInstance().getUserInfo() != null) {
                terminalId = AppController.getInstance().getUserInfo().getTrack_terminal_id();
                serviceId = AppController.getInstance().getUserInfo().getTrack_service_id();
            } else {
                // The ids are left at 0 and the screen stays open, so a later query still runs
                // with those values.
                showToast("您还未登录，无法使用此功能");
            }
        } else {
            terminalId = form.terminalId;
            serviceId = form.serviceId;
            setTitle("好友轨迹");
            searchButton.setText("查看轨迹");
        }
        //设置监听器
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        setLeftButton(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTopBarStyle(0);
    }

    /**
     * 清空地图上所有已经绘制的图层
     */
    private void clearOverlays() {
        for (Polyline line : polylines) {
            // Each line and marker is removed from the map first; the lists are cleared only
            // afterwards, so every overlay added by drawTrack is removed exactly once.
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
        // The moving overlay is stopped so its animation does not keep driving a marker that was
        // just removed.
        if (movingOverlay != null)
            movingOverlay.stopMove();
    }

    /**
     * 展示/绘制轨迹
     *
     * @param points    轨迹点
     * @param startMark 起点
     * @param endMark   终点
     */
    private void drawTrack(List<j_2> points, o startMark, o endMark) {
        // Clearing first keeps repeated queries from stacking old lines and markers on the map.
        clearOverlays();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // 设置轨迹线路属性
        PolylineOptions polyLineOption = new PolylineOptions();
        polyLineOption.color(getResources().getColor(R.color.mainColor)).width(25f);
        // 绘制起点
        if (startMark != null && startMark.d() != null) {
            LatLng sourceLatLng = new LatLng(startMark.d().h(), startMark.d().i());
            MarkerOptions sourceOption = new MarkerOptions().position(sourceLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
            // 将起点形状，加入到地图中
            Marker startMarker = mapView.getMap().addMarker(sourceOption);
            markers.add(startMarker);
        }
        // 绘制终点
        if (endMark != null && endMark.d() != null) {
            LatLng endLatLng = new LatLng(endMark.d().h(), endMark.d().i());
            MarkerOptions endOption = new MarkerOptions().position(endLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end));
            // 将终点形状，加入到地图中
            Marker endMarker = mapView.getMap().addMarker(endOption);
            markers.add(endMarker);
        }
        // 地图上添加轨迹点，同时扩大地图显示范围
        List<j_2> drawPoints = new ArrayList<j_2>();
        // The start point is prepended only when both marks exist and the start has a point, while
        // the end point is appended whenever it has one. In the simulated case the same mark is
        // passed as both, so its point is drawn first and last: 1 + 11 + 1 = 13 points.
        if (startMark != null && endMark != null && startMark.d() != null) {
            drawPoints.add(startMark.d());
        }
        drawPoints.addAll(points);
        if (endMark != null && endMark.d() != null)
            drawPoints.add(endMark.d());
        for (j_2 p : drawPoints) {
            LatLng latLng = new LatLng(p.h(), p.i());
            polyLineOption.add(latLng);
            // Every drawn point widens the bounds, so the camera move below frames the whole path.
            builder.include(latLng);
        }
        // 添加轨迹
        Polyline polyLine = mapView.getMap().addPolyline(polyLineOption);
        polylines.add(polyLine);
        // 根据地图可视区域及轨迹点信息，更新地图展示区域
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

        // 添加轨迹平滑移动效果，方便查看轨迹走向
        List<LatLng> smoothPoints = toLatLngs(drawPoints);
        MarkerOptions moveMarkerOptions = new MarkerOptions();
        moveMarkerOptions.setFlat(true);
        moveMarkerOptions.anchor(0.5f, 0.5f);
        moveMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_running_hisoty));
        Marker moveMarker = mapView.getMap().addMarker(moveMarkerOptions);
        markers.add(moveMarker);
        // The moving marker is stored in markers and the overlay field is replaced on each call,
        // so the next clearOverlays stops this animation and removes its marker.
        movingOverlay = new MovingPointOverlay(mapView.getMap(), moveMarker);
        movingOverlay.setPoints(smoothPoints);
        movingOverlay.setTotalDuration(10);
        movingOverlay.startSmoothMove();
    }

    private String formatTime(long time) {
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 将轨迹点转换为地图LatLng形式
     *
     * @param points List<j_2>   轨迹点对象列表
     * @return List<LatLng>
     */
    private List<LatLng> toLatLngs(List<j_2> points) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i ++) {
            latLngs.add(new LatLng(points.get(i).h(), points.get(i).i()));
        }
        return latLngs;
    }

    /**
     * 绘制模拟轨迹
     */
    private void drawSimulatedTrack() {
        long startTimeStamp, endTimeStamp;
        // Swapping when start is not before end gives a valid window whatever order the pickers
        // left.
        if (startTime.getTime() >= endTime.getTime()) {
            startTimeStamp = endTime.getTime();
            endTimeStamp = startTime.getTime();
        } else {
            startTimeStamp = startTime.getTime();
            endTimeStamp = endTime.getTime();
        }
        // 查询时段包含当前时间或结束时间距现在不足3分钟，且查询的是自己的轨迹
        boolean fastSearchTime = (System.currentTimeMillis() >= startTimeStamp && System.currentTimeMillis() <= endTimeStamp)
                || Math.abs(System.currentTimeMillis() - endTimeStamp) < 1000 * 60 * 3;
        // For any terminal other than the logged-in user's, the flag is forced false, so that
        // query always ends in the dialog.
        fastSearchTime = terminalId != DateController.getInstance().getUserInfo().getTrack_terminal_id() ? false : fastSearchTime;
        // A latitude of 0 or below counts as having no current location.
        if (CurrentLocation.latitude <= 0 || !fastSearchTime) {
            DialogHelper.getInstance().show(this, "当前时段未收录位置信息",
                    "请查看其它时段或等几分钟", "知道了", "查看教程",
                    new DialogHelper.ButtonCallback() {
                        @Override
                        public void onDismiss(Object object) {
                        }

                        @Override
                        public void onTutorialClick() {
                            // The tutorial button only sends a request for the guide path.
                            BaseUtils.sendRequest("/m/help/guide");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // The current location becomes a single mark passed as both start and end to
            // drawTrack.
            o startPoint = new o();
            j_2 trackPoint =
                    new j_2();
            trackPoint.p(CurrentLocation.latitude);
            trackPoint.q(CurrentLocation.longitude);
            startPoint.h(trackPoint);
            List<j_2> simulatedPoints = new ArrayList<j_2>();
            // Eleven points (i from 0 to 10); i % 3 cycles the sign of the random offsets, each
            // below 0.0001 degrees: plus/plus, minus/minus, then plus/minus.
            for (int i = 0; i <= 10; i++) {
                trackPoint =
                        new j_2();
                if (i % 3 == 0) {
                    trackPoint.p(CurrentLocation.latitude + (Math.random() * 0.0001));
                    trackPoint.q(CurrentLocation.longitude + (Math.random() * 0.0001));
                    simulatedPoints.add(trackPoint);
                } else if (i % 3 == 1) {
                    trackPoint.p(CurrentLocation.latitude - (Math.random() * 0.0001));
                    trackPoint.q(CurrentLocation.longitude - (Math.random() * 0.0001));
                    simulatedPoints.add(trackPoint);
                } else {
                    trackPoint.p(CurrentLocation.latitude + (Math.random() * 0.0001));
                    trackPoint.q(CurrentLocation.longitude - (Math.random() * 0.0001));
                    simulatedPoints.add(trackPoint);
                }
            }
            drawTrack(simulatedPoints, startPoint, startPoint);
        }
    }

    /**
     * 显示日期选择器
     *
     * @param id 表明是开始时间还是结束时间
     */
    private void showDateTimePicker(final int id) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar min = Calendar.getInstance();
        // The picker cannot go earlier than this fixed lower bound.
        min.set(2020, 0, 1);
        Calendar max = Calendar.getInstance();
        // Only the year, month and day are set, so max keeps the current time of day and the
        // picker cannot go past today.
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH));
        d_2.b_2 listener = new d_2.b_2() {
            @Override
            public void a(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The id of the clicked layout decides whether the picked date replaces the start
                // or the end, with the same text pattern formatTime uses.
                if (id == R.id.layout_start_time) {
                    startTimeText.setText(sdf.format(date));
                    startTime = date;
                } else if (id == R.id.layout_end_time) {
                    endTimeText.setText(sdf.format(date));
                    endTime = date;
                }
            }
        };
        d_2.a_2 pickerBuilder = new d_2.a_2(this, listener);
        pickerBuilder.k0(d_2.c_2.YEAR_MONTH_DAY_HOUR_MIN)
                .T(Color.DKGRAY).R(20).S(now)
                .Z(min, max)
                .V("年", "月", "日", "时", "分", "")
                .j0("设置时间").K().s();
    }

    private void queryTrack() {
        clearOverlays();
        // A new client is created on every query.
        trackClient = new a_2(getApplicationContext());
        //查询条件
        if (Math.abs(endTime.getTime() - startTime.getTime()) > 24 * 3600 * 1000) {
            showToast("轨迹查询间隔必须在24小时内");
            return;
        }
        // The earlier of the two picked times is passed first and the later second, whichever
        // field holds it.
        h_2 trackParam =
                new h_2(serviceId, terminalId,
                        Math.min(startTime.getTime(), endTime.getTime()), Math.max(startTime.getTime(), endTime.getTime()),
                        0, 0, 1000, 0, 1, 999, "");
        trackClient.f(trackParam, new QueryCallback() {
            @Override
            public void onResult(i_2 response) {
                // Any response that fails this check goes to the simulated track rather than
                // leaving the map empty.
                if (response.h()) {
                    e_2 latest = response.m();
                    // A missing result or one whose b() is 0 also falls back to the simulated
                    // track.
                    if (latest == null || latest.b() == 0) {
                        //展示模拟点
                        drawSimulatedTrack();
                        return;
                    }
                    ArrayList<j_2> trackPoints = latest.e();
                    // The points from e() are drawn between the mark from f() as the start and the
                    // mark from d() as the end.
                    drawTrack(trackPoints, latest.f(), latest.d());
                } else {
                    //展示模拟点
                    drawSimulatedTrack();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both time layouts open the same picker, and the view id tells it which field to update.
        if (id == R.id.layout_start_time || id == R.id.layout_end_time) {
            showDateTimePicker(v.getId());
        } else if (id == R.id.tv_track_search) {
            queryTrack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle calls, so each override forwards to it after
        // the superclass call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
