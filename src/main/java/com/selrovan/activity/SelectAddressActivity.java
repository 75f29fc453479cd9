/*
 * Lets the user type an address or fill it from a single AMap location fix, then returns a
 * LocationForm under the "location" extra with RESULT_OK. Coordinates come only from the last
 * successful fix. A typed address with no fix goes back with 0.0 latitude and longitude, and text
 * edited after a fix keeps that fix's coordinates. The location client is created once, reused,
 * and destroyed with the page.
 */
package com.selrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.app.activity.YWBaseActivity;
import com.velsavan.main.R;

import lib.common.form.LocationForm;

/**
 * 选择位置：输入地址或使用当前位置，以 "location" 返回
 */
public class SelectAddressActivity extends YWBaseActivity {
    private EditText edtAddress;
    private AMapLocationClient client;
    /**
     * Set only by a successful location fix; both stay 0.0 until then.
     */
    private double lat, lon;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_address);
        super.onCreateContent(savedInstanceState);
        setTitle("选择位置");
        setLeftFinishIcon();
        setTitleBarMode(0);
        edtAddress = findViewById(R.id.edt_address);
        findViewById(R.id.txt_current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = edtAddress.getText().toString().trim();
                // An empty or whitespace-only address is refused before any result is set.
                if (TextUtils.isEmpty(address)) {
                    showToast("请输入地址");
                    return;
                }
                LocationForm form = new LocationForm();
                form.address = address;
                form.lat = lat;
                form.lon = lon;
                setResult(RESULT_OK, new Intent().putExtra("location", form));
                finish();
            }
        });
    }

    private void locate() {
        // Created on the first tap and reused on later taps; onDestroy releases it.
        if (client == null)
            client = new AMapLocationClient(this);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopped on the first callback, so each tap yields one fix.
                client.stopLocation();
                // A nonzero error code shows the SDK's message and leaves the coordinates and the
                // address text as they were.
                if (location.getErrorCode() != 0) {
                    showToast(location.getErrorInfo());
                    return;
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
                edtAddress.setText(location.getAddress());
            }
        });
        client.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client is still null if locate was never tapped.
        if (client != null)
            client.onDestroy();
    }
}
