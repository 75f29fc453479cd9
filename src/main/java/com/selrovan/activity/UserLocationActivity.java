/*
 * Shows one user's position, passed in a LocationForm, on an AMap map. onCreateContent centres the
 * camera there, draws a 500-metre circle and a marker, and starts an asynchronous reverse-geocode
 * query. Its callback, onRegeocodeSearched, writes the address into addressText. center keeps the
 * position so the location button can move the camera back after panning, and the map view
 * receives the activity's lifecycle calls.
 */
package com.selrovan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.form.LocationForm;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.activity.YWBaseActivity;
import com.app.util.LogUtil;
import com.velsavan.main.R;

public class UserLocationActivity extends YWBaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private TextureMapView mapView;
    private MarkerOptions markerOptions;
    private Marker marker;
    private ImageView locationButton;
    private TextView addressText;
    private GeocodeSearch geocodeSearch;
    private LatLng center;


    /**
     * Pins the marker to fixed screen pixels: horizontally centred and 80 px above the vertical
     * centre. On a 1080×1920 display that is (540, 880); the 0.7 vertical anchor puts the icon's
     * lower part on that spot.
     */
    private void showMarker(LatLng points, String title, String snippet) {
        WindowManager wm = this.getWindowManager();
        final int winWidth = wm.getDefaultDisplay().getWidth();
        final int winHeight = wm.getDefaultDisplay().getHeight();
        final int moveX = winWidth / 2;
        final int moveY = winHeight / 2 - 80;
        markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_locaiton_maker)).anchor(0.5f, 0.7f);
        marker = mapView.getMap().addMarker(markerOptions);
        marker.setPosition(points);
        marker.setTitle(title);
        marker.setSnippet(snippet);
        marker.setPositionByPixels(moveX, moveY);
        mapView.invalidate();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_location);
        super.onCreateContent(savedInstanceState);
        mapView = findViewById(R.id.amap);
        addressText = findViewById(R.id.tv_adress);
        locationButton = findViewById(R.id.img_location);
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
        mapView.onCreate(savedInstanceState);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        LocationForm form = getParam();
        // Without a form there is nothing to show, so the activity closes before any field of form
        // is read.
        if (form == null) {
            finish();
            return;
        }
        setLeftButton(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle(form.nickname);
        center = new LatLng(form.lat, form.lon);
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(form.lat, form.lon)));
        // Draws a 500-metre translucent circle with no visible outline around the user's position.
        mapView.getMap().addCircle(new CircleOptions().center(center).radius(500).fillColor(0x4d37b7ff).strokeColor(Color.TRANSPARENT).strokeWidth(2));
        MarkerOptions markerOption = new MarkerOptions().position(center).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_locaiton_maker));
        mapView.getMap().addMarker(markerOption);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(form.lat, form.lon);
        // Asks for the address within 500 of the point, with the coordinates given in the AMap
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the camera back to the stored center without changing the zoom.
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(center.latitude, center.longitude)));
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
        // Only the result code is logged; this screen does no forward geocoding.
        LogUtil.debug(TAG, "code=" + code);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // Only code 1000 with a non-null formatted address updates the text; any other outcome
        // leaves addressText as it was.
        if (code == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                addressText.setText(addressName);
            }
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
