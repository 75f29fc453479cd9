/*
 * Login choice page whose two buttons share one click handler. Phone login stores action_type
 * "login" in RuntimeData and opens LoginbindMobileActivity, and the other button opens the app's
 * weixin auth route.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.velsavan.main.R;

/**
 * 登录页：手机号登录或微信登录
 */
public class ThirdAuthActivity extends YWBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_auth);
        super.onCreateContent(savedInstanceState);
        setTitle("登录");
        setLeftFinishIcon();
        setTitleBarMode(0);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
        findViewById(R.id.btn_weixin_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_phone_login) {
            RuntimeData.getInstance().storeValue("action_type", "login");
            goTo(LoginbindMobileActivity.class);
        } else {
            AppController.getRouter().openUrl("app://weixin/auth");
        }
    }
}
