/*
 * SMS-code screen that either logs in or binds a phone number, depending on the stored
 * "action_type" value (login by default). Tapping get-code sends the trimmed phone to
 * requestAuthCode; getAuthCodeSuccess then starts a 60-second countdown that locks the button.
 * afterTextChanged enables submit only while both fields hold text, and onClick also requires the
 * terms box. Submit calls loginWithCode or bindWithCode on the presenter. loginSuccess finishes
 * every other stacked activity and routes to an error URL, the first-location guide or
 * MainActivity.
 */
package com.selrovan.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import lib.common.form.LoginParam;
import lib.common.listener.SafeClickListener;
import lib.track.iview.LoginbindView;
import lib.track.presenter.LoginbindPresenter;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.receiver.ActivityStack;
import com.velsavan.main.MainActivity;
import com.velsavan.main.R;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 短信登录
 */

public class LoginbindMobileActivity extends YWBaseActivity implements View.OnClickListener, LoginbindView, TextWatcher {

    private EditText edt_bind_phone, edt_bind_code;
    private TextView txt_get_code, tv_title_name;
    private LoginbindPresenter loginbindPresenter;
    private Button btn_bind_submit;
    private CheckBox check_box;
    private ImageButton img_bind_phone_clear;
    /**
     * Overwritten in setupViews; any value other than "login" switches the screen to binding.
     */
    private String actionType = "login";
    /**
     * Held so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read once in initView; it leaves the terms box unchecked and skips the first-location guide.
     */
    private boolean reviewVersion;

    private void setupViews() {
        btn_bind_submit.setOnClickListener(this);
        // Submit starts unclickable; afterTextChanged turns it on once both fields have text.
        btn_bind_submit.setClickable(false);
        txt_get_code.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Only the untrimmed text length is checked, while the request gets the trimmed
                // number.
                if (edt_bind_phone.getText().toString().length() > 0) {
                    loginbindPresenter.requestAuthCode(edt_bind_phone.getText().toString().trim());
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "获取验证码");
                    MobclickAgent.onEvent(getActivity(), "10001", map);
                } else {
                    showToast("请输入手机号！");
                }
            }
        });
        img_bind_phone_clear.setOnClickListener(this);
        edt_bind_phone.addTextChangedListener(this);
        edt_bind_code.addTextChangedListener(this);

        // A null or empty stored value falls back to login mode.
        actionType = (String) loginbindPresenter.getRuntime().getStoredValue("action_type", true);
        if (TextUtils.isEmpty(actionType)) {
            actionType = "login";
        }

        if (actionType.equals("login")) {
            btn_bind_submit.setText("登录");
            tv_title_name.setText("登录更精彩");
        } else {
            // Binding mode also reveals the tip view that login mode leaves hidden.
            findViewById(R.id.tv_bind_tip).setVisibility(View.VISIBLE);
            btn_bind_submit.setText("绑定手机");
            tv_title_name.setText("绑定手机号");
        }

    }


    private void initView() {
        edt_bind_phone = findViewById(R.id.edt_bind_phone);
        edt_bind_code = findViewById(R.id.edt_bind_code);
        txt_get_code = findViewById(R.id.txt_get_code);
        check_box = findViewById(R.id.check_box);
        btn_bind_submit = findViewById(R.id.btn_bind_submit);
        img_bind_phone_clear = findViewById(R.id.img_bind_phone_clear);
        tv_title_name = findViewById(R.id.tv_title_name);

        findViewById(R.id.txt_yinsi_terms).setOnClickListener(this); // 隐私条约
        findViewById(R.id.txt_third_terms).setOnClickListener(this); // 注册协议

        reviewVersion = FRuntimeData.getInstance().isReviewVersion();
        // In the review version the user must tick the terms box; otherwise it starts ticked.
        if (reviewVersion) {
            check_box.setChecked(false);
        } else {
            check_box.setChecked(true);
        }

        // setupViews dereferences loginbindPresenter, so getPresenter must have run before
        // initView.
        setupViews();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_bindmobile);
        // Here views are set up before super.onCreateContent runs.
        initView();
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher. For example, a filled phone with an empty code shows the
        // disabled drawable and keeps submit unclickable.
        if (edt_bind_phone.length() > 0 && edt_bind_code.length() > 0) {
            btn_bind_submit.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon));
            btn_bind_submit.setClickable(true);
        } else {
            btn_bind_submit.setBackground(
                    getResources().getDrawable(R.drawable.shape_maincolor_butoon_enable));
            btn_bind_submit.setClickable(false);
        }

        // The clear button shows only while the phone field has text.
        if (edt_bind_phone.length() > 0) {
            img_bind_phone_clear.setVisibility(View.VISIBLE);
        } else {
            img_bind_phone_clear.setVisibility(View.GONE);
        }

    }


    public void back(View v) {
        finish();
    }

    @Override
    public void bindSuccess(UserDetailP p) {
        // A non-empty error URL takes precedence over going to MainActivity. This method does not
        // finish the screen.
        if (!TextUtils.isEmpty(p.getError_url())) {
            AppController.getInstance().openErrorUrl(p.getError_url());
        } else {
            goTo(MainActivity.class);
        }
        setResult(RESULT_OK);
    }

    public void clear() {
        edt_bind_phone.setText("");
        edt_bind_code.setText("");
    }

    /**
     * Each call builds a new timer and keeps the latest in countDownTimer.
     */
    public void countTimer() {

        // 60秒倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                txt_get_code.setText("获取验证码");
                txt_get_code.setClickable(true);
                txt_get_code.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon));
                txt_get_code.setTextColor(Color.parseColor("#ffffff"));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds use integer division, so 59999 ms left shows 59; the button stays
                // unclickable on every tick.
                txt_get_code.setText("重发(" + millisUntilFinished / 1000 + ")秒");
                txt_get_code.setClickable(false);
                txt_get_code.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon_enable));
                txt_get_code.setTextColor(Color.parseColor("#ffffff"));
            }
        }.start();

    }

    @Override
    public void getAuthCodeSuccess() {
        // The countdown starts only after the server confirms that the code was sent.
        countTimer();
        showToast("验证码下发成功");
    }

    @Override
    public void loginSuccess(UserDetailP p) {
        Stack<Activity> activityStack = ActivityStack.getStack();
        if (null != activityStack) {
            // Walks the stack from the top down and finishes every activity that is not a
            // LoginbindMobileActivity; this screen finishes itself below.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (!(activityStack.get(i) instanceof LoginbindMobileActivity)) { // 直接finish需要 finish的 Activity
                    activityStack.get(i).finish();
                }
            }
        }
        if (!TextUtils.isEmpty(p.getError_url())) {
            AppController.getInstance().openErrorUrl(p.getError_url());
        } else {
            // The guide shows while this flag is false and the build is not the review version;
            // this method never sets the flag.
            boolean isSkipGuide = MMKV.defaultMMKV().getBoolean("first_phone_location_show", false);
            if (!isSkipGuide && !reviewVersion) {
                goTo(FirstLocationActivity.class);
                // The guide path returns early, so setResult is skipped there.
                finish();
                return;
            } else {
                goTo(MainActivity.class);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public LoginbindPresenter getPresenter() {
        if (loginbindPresenter == null) {
            loginbindPresenter = new LoginbindPresenter(this);
        }
        return loginbindPresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_submit) {
            // The terms box is checked before any request; the phone and code are sent untrimmed.
            if (!check_box.isChecked()) {
                showToast("亲，请勾选并同意用户条款哟");
                return;
            }
            if (actionType.equals("login")) {
                loginbindPresenter.loginWithCode(edt_bind_phone.getText().toString(), edt_bind_code.getText().toString());
            } else {
                // Binding passes along the LoginParam this screen was opened with.
                LoginParam loginParam = getParam();
                loginbindPresenter.bindWithCode(edt_bind_phone.getText().toString(), edt_bind_code.getText().toString(), loginParam);
            }
        } else if (v.getId() == R.id.txt_get_code) {

            if (edt_bind_phone.getText().toString().length() > 0) {
                loginbindPresenter.requestAuthCode(edt_bind_phone.getText().toString().trim());
                Map<String, String> map = new HashMap<>();
                map.put("src", "获取验证码");
                MobclickAgent.onEvent(getActivity(), "10001", map);
            } else {
                showToast("请输入手机号！");
            }
        } else if (v.getId() == R.id.img_bind_phone_clear) {
            edt_bind_phone.setText("");
        } else if (v.getId() == R.id.txt_yinsi_terms) {
            // Both terms links open site pages through the runtime's navigator.
            loginbindPresenter.getRuntime().getNavigator().openPage("/m/product_channels/privacy_agreement", true);
        } else if (v.getId() == R.id.txt_third_terms) {
            loginbindPresenter.getRuntime().getNavigator().openPage("/m/product_channels/reg_agreement", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not touch views after destroy.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void selectLoginUser() {
        finish();
    }
}
