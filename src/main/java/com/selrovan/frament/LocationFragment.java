/*
 * Shows the user's position on an embedded AMap map, together with a text address, an avatar, an
 * add-friend entry, a pulsing reward button and zoom controls. The map calls activate, which
 * starts a location client; the first successful fix fills the address, stores lastLocation,
 * centres the marker and then calls deactivate, so each activation gives one fix. Later positions
 * come from the map's own location callback, which also starts a reverse-geocode request for the
 * address text, and from AMapLocation events posted on the EventBus. The fragment registers with
 * EventBus in onActivityCreated and unregisters in onDestroy.
 */
package com.selrovan.frament;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.b.a.c.CurrentLocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.controller.AppController;
import com.app.controller.ControllerFactory;
import com.app.controller.impl.DateController;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.UserDetailP;
import com.app.util.LogUtil;
import com.app.utils.DateUtil;
import com.app.views.CircleImageView;
import com.velsavan.main.R;
import com.velsavan.main.RewardVideoState;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.selrovan.activity.AddFriendActvity;
import com.selrovan.activity.TrackSearchActivity;
import base.core.fragment.BaseFragment;
import base.core.presenter.AudioPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * lastLocation is null until a fix or an event arrives, and the locate button does nothing until
 * then. hostActivity is set only between onAttach and onDetach.
 */
public class LocationFragment extends BaseFragment implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private TextureMapView mapView;
    private RelativeLayout mapContainer;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView locationButton;
    private GeocodeSearch geocodeSearch;

    private TextView addressText;
    private Circle accuracyCircle;
    private Marker locationMarker;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private TextView addFriendText;
    private TextView titleText;
    private TextView seeLocationText;
    private LinearLayout myTrackLayout;

    private CircleImageView avatarImage;
    private AudioPlayer imageLoader = new AudioPlayer(-1);
    private Location lastLocation;

    private Activity hostActivity;

    private ImageView makeMoneyImage;
    private AnimatorSet pulseAnimator;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created with arguments shows its own top bar, a back button that finishes the
        // host activity and the title "我的轨迹" (my track). Without arguments the bar stays in the
        // layout's default state.
        if (getArguments() != null) {
            view.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        hostActivity.finish();
                    }
                }
            });
            setTitle("我的轨迹");
        }
        // Sets a starting zoom of 17 before the map gets its lifecycle call and its location
        // source.
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        mapView.onCreate(savedInstanceState);
        // Registering this fragment as the location source makes the map call activate once
        // setMyLocationEnabled(true) is applied.
        mapView.getMap().setLocationSource(this);
        mapView.getMap().setMyLocationEnabled(true);//可触发定位并显示当前位置
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // LOCATION_TYPE_LOCATE with showMyLocation(false) keeps the built-in dot hidden, because
        // showLocation draws its own marker and circle instead.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        // 不显示定位蓝点
        myLocationStyle.showMyLocation(false);
        mapView.getMap().setMyLocationStyle(myLocationStyle);


// 定位的小蓝点图层初始完成后回调此方法
        mapView.getMap().addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // On every map location update the marker is redrawn, the user's last-seen text is
                // refreshed from the fix time when a user is loaded, and a reverse-geocode query
                // for a 200 radius around the point is sent. Its answer arrives in
                // onRegeocodeSearched.
                LatLng latLng=new LatLng(location.getLatitude(), location.getLongitude());
                showLocation(latLng);
                if(AppController.getInstance().getUserInfo()!=null){
                    AppController.getInstance().getUserInfo().setLast_at_text(DateUtil.formatTimeText(location.getTime()));
                }
                LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                //发送逆地理编码请求
                geocodeSearch.getFromLocationAsyn(query);
            }
        });

        // The anonymous listener above reads geocodeSearch only when it fires, so the search
        // object is built and given this fragment as its callback here.
        geocodeSearch= new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        addFriendText.setOnClickListener(this);
        seeLocationText.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        myTrackLayout.setOnClickListener(this);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
        LogUtil.log("Mrt","geocodeResult="+geocodeResult.toString());
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        LogUtil.log("onRegeocodeSearched","code=="+code);
        // Keeps the current address text unless the result holds a non-empty formatted address.
        if(regeocodeResult!=null && regeocodeResult.getRegeocodeAddress()!=null && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())){
            addressText.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            LogUtil.log("onRegeocodeSearched","adress=="+regeocodeResult.getRegeocodeAddress());
        }
    }
    /**
     * Pulses the view's scale from 1.1 down to 1.0 and back on both axes. Both animators repeat
     * forever and share the set's 1000 ms duration, so one cycle takes one second. The set is kept
     * in pulseAnimator so that onDestroy can cancel it.
     */
    void startPulseAnimation(ImageView im) {
        ObjectAnimator x = ObjectAnimator.ofFloat(im, "scaleX", new float[]{1.1f, 1.0f, 1.1f});
        x.setInterpolator(new LinearInterpolator());
        x.setRepeatCount(Animation.INFINITE);

        ObjectAnimator y = ObjectAnimator.ofFloat(im, "scaleY", new float[]{1.1f, 1.0f, 1.1f});
        y.setRepeatCount(Animation.INFINITE);
        y.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(x).with(y);
        set.setDuration(1000);
        set.start();
        pulseAnimator = set;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is bound in onCreateView, so the null check covers a save that happens before a
        // view exists.
        if(mapView!=null)
            mapView.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_location, container, false);
        mapView=view.findViewById(R.id.amap);
        myTrackLayout=view.findViewById(R.id.ll_my_track);
        addressText=view.findViewById(R.id.tv_address);
        avatarImage=view.findViewById(R.id.img_view);
        seeLocationText=view.findViewById(R.id.tvSeeLocation);
        locationButton=view.findViewById(R.id.img_location);
        zoomInButton=view.findViewById(R.id.img_zoom_add);
        zoomOutButton=view.findViewById(R.id.img_zoom_minus);
        addFriendText=view.findViewById(R.id.img_add_friend);
        makeMoneyImage=view.findViewById(R.id.img_make_money);
        // The pulse starts even when the reward block stays hidden. The block is shown only when
        // RewardVideoState.enabled is true.
        startPulseAnimation(makeMoneyImage);
        initTopBar(view);
        if(RewardVideoState.enabled){
            view.findViewById(R.id.view_make_money).setVisibility(View.VISIBLE);
        }



        makeMoneyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getRouter().openUrl("url://m/ad/sign_in");
            }
        });


        UserDetailP user = AppController.getInstance().getUserInfo(); //获取用户数据

        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                imageLoader.displayImage(user.getAvatar_small_url(), avatarImage);
            }
        }
        // The cached channel JSON builds the add-friend label: the title, then, if a tip exists, a
        // newline and the tip at 0.6 times the text size. For example, title "A" and tip "B" give
        // "A\nB" with a small "B". With only a tip the label starts with the newline, and an empty
        // cache leaves the layout's own text.
        String productJson= MMKV.defaultMMKV().getString("ProductChannelsP","");
        if(!TextUtils.isEmpty(productJson)) {
            ProductChannelsP productChannelsP=new Gson().fromJson(productJson, ProductChannelsP.class);
            String add_title=productChannelsP.getAdd_title();
            String add_tip=productChannelsP.getAdd_tip();

            SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
            if(!TextUtils.isEmpty(add_title)){
                stringBuilder.append(add_title);
            }
            if(!TextUtils.isEmpty(add_tip)){
                stringBuilder.append("\n");
                //提示文字按默认字号的 0.6 倍显示
                RelativeSizeSpan sizeSpan=new RelativeSizeSpan(0.6f);
                stringBuilder.append(add_tip,sizeSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            addFriendText.setText(stringBuilder);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with the unregister call in onDestroy, so the subscriber methods
        // below receive events only in between.
        EventBus.getDefault().register(this);
        UserDetailP user = AppController.getInstance().getUserInfo(); //获取用户数据

        if (user != null) {
            if (addressText != null) {
                // Fills the address from the stored user details until a location fix or event
                // replaces it.
                addressText.setText(user.getAddress());
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * 当地图突然移除的操作
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the endless pulse so it does not keep running against the discarded view.
        // removeAllStickyEvents clears sticky events on the default bus for every subscriber, not
        // only for this fragment.
        mapView.onDestroy();
        if (pulseAnimator != null)
            pulseAnimator.cancel();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    /**
     * 点击触发函数
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        //地图放大
        if (id == R.id.img_zoom_add) {
            // A zoom of 18 or less goes up by one, so 18 becomes 19. Above 18 the zoom is passed
            // back unchanged.
            float maxZoomLevel=18;
            float zoom = mapView.getMap().getCameraPosition().zoom;
            if (zoom <= maxZoomLevel) {
                zoom++;
            }
            mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));

        }//地图缩小
        else if (id == R.id.img_zoom_minus) {
            // A zoom of 4 or more goes down by one, so 4 becomes 3. Below 4 the zoom is passed
            // back unchanged.
            float zoom = mapView.getMap().getCameraPosition().zoom;
            float minZoomLevel=4;
            if (zoom >= minZoomLevel) {
                zoom--;
            }
            mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }//添加好友
        else if (id == R.id.img_add_friend) {
            goTo(AddFriendActvity.class);
        }//定位
        else if (id == R.id.img_location) {
            // Re-centres on the last stored fix. onLocationChanged and onEventAction also trigger
            // this branch through performClick.
            if(lastLocation!=null){
                LatLng latLng=new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                showLocation(latLng);
            }


        }//查看位置
        else if (id == R.id.tvSeeLocation|| id == R.id.ll_my_track) {
            // Viewing locations or the track needs a login. Without one, the login screen opens
            // instead of TrackSearchActivity.
            if (!DateController.getInstance().isLogin()) { //没登录
                ControllerFactory.getInstance().getFunctionRouter().openLogin("", "");
            } else {
                goTo(TrackSearchActivity.class);
            }
        }
    }


    /**
     * 激活定位，当位置改变时调用
     * @param listener
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Always keeps the newest listener, but builds and starts a new high-accuracy client only
        // when none exists and the fragment is attached to an activity.
        locationChangedListener = listener;

        if (locationClient == null&&getActivity()!=null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // 设置高精度的定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and clears the field, so the next activate call builds a
        // fresh client.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 系统定位回调
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a non-zero error code, and any fix after deactivate has cleared the listener,
        // are ignored. A good fix is forwarded to the map, centred through the locate button's
        // click path and then ends the client with deactivate.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                addressText.setText(aMapLocation.getAddress());// 地址

                lastLocation=aMapLocation;
                locationChangedListener.onLocationChanged(aMapLocation);
                locationButton.performClick();
                deactivate();
            }
        }
    }
    @Subscribe
    public void onEventMain(String event) {
        if (event.equals("event_update_user_details")) {
            UserDetailP user = AppController.getInstance().getUserInfo(); //获取用户数据
            if (user != null) {
                if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                    imageLoader.displayImage(user.getAvatar_small_url(), avatarImage);
                }
            }
        }else if ("event_home_tab_position_1".equals(event)) {
            avatarImage.setImageResource(R.drawable.img_main_top_user_left);
        }
    }

    /**
     * 地址更新调用
     * @param location
     */
    @Subscribe
    public void onEventAction(AMapLocation location) {
        // An address only replaces the label when it is non-null and the view is bound.
        if (location!=null) {
            if(location.getAddress()!=null){
                if(addressText!=null){
                    addressText.setText(location.getAddress());
                }
            }

            // The first event stores the location and centres it through the locate button's click
            // handler. Later events store the location and call showLocation directly. Both paths
            // draw the same marker.
            if(lastLocation==null){
                lastLocation=location;
                locationButton.performClick();
            }else {
                lastLocation=location;
                LatLng latLng=new LatLng(location.getLatitude(), location.getLongitude());
                showLocation(latLng);
            }


            LogUtil.log(TAG, "onEventAction   ");

        }

    }
    /**
     * Removes the previous marker and circle, so at most one of each is on the map. It moves the
     * camera without changing the zoom and records the coordinates in CurrentLocation's static
     * fields. The accuracy circle has radius 100 and no visible outline, and the alpha byte 0x4D
     * of its fill colour gives about 30% opacity.
     */
    private void showLocation(LatLng latLng) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }

        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        CurrentLocation.latitude = latLng.latitude;
        CurrentLocation.longitude = latLng.longitude;

        MarkerOptions marker = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker));

        locationMarker = mapView.getMap().addMarker(marker);
        accuracyCircle = mapView
                .getMap()
                .addCircle(new CircleOptions()
                        .center(latLng)
                        .radius(100)
                        .fillColor(0x4D01BC71)
                        .strokeColor(Color.TRANSPARENT)
                        .strokeWidth(2));
    }


}
