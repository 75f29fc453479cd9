/*
 * First-login guide page. When its button is tapped, it records in MMKV that the guide has been
 * seen and replaces itself with the main page.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.tencent.mmkv.MMKV;
import com.velsavan.main.MainActivity;
import com.velsavan.main.R;

/**
 * 首次登录引导：看过后不再显示
 */
public class FirstLocationActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_location);
        super.onCreateContent(savedInstanceState);
        findViewById(R.id.btn_first_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before goTo and finish, so it is saved even though this page
                // closes right after.
                MMKV.defaultMMKV().encode("first_phone_location_show", true);
                goTo(MainActivity.class);
                finish();
            }
        });
    }
}
