/*
 * Launch screen built on CoreLaunchActivity. onPrepare shows the layout and checks permissions, a
 * permission result with request code 200 calls appStart, and appStart refreshes the network flag
 * before the base startup runs. enterMain replaces this screen with MainActivity, and
 * restrtAppConfig rebuilds the config through MainApplication.initConfig.
 */
package com.velsavan.main;

import android.os.Bundle;

import com.app.activity.CoreLaunchActivity;
import com.app.controller.AppRouter;
import com.app.model.RuntimeData;

import base.core.presenter.BasePresenter;

/**
 * 启动页：权限、应用信息与配置，然后进入主页
 */
public class LaunchActivity extends CoreLaunchActivity {
    private final BasePresenter presenter = new BasePresenter();

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch);
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes reach the base class and nothing more here.
        if (requestCode == 200)
            appStart();
    }

    /** 每次启动前按当前网络刷新 isNetUsable，离线分支才会走到 */
    @Override
    public void appStart() {
        RuntimeData.getInstance().isNetUsable = AppRouter.getInstance().isNetworkAvailable();
        super.appStart();
    }

    @Override
    public void restrtAppConfig() {
        MainApplication.initConfig(getApplication());
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void enterMain(boolean isAct) {
        // isAct is ignored; every call opens MainActivity and closes the launch screen.
        goTo(MainActivity.class);
        finish();
    }
}
