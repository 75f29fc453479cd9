/*
 * Application entry that sets up process-wide state in this order: MMKV storage, the RuntimeData
 * context, the AppConfig, the HTTP sid field, the function router and the reward-video switch. It
 * then records each activity's creation and destruction in ActivityStack. LaunchActivity also
 * calls initConfig to rebuild the config.
 */
package com.velsavan.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.controller.AppRouter;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.receiver.ActivityStack;
import com.tencent.mmkv.MMKV;

/**
 * 应用入口：配置、运行时数据、功能路由与页面栈
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before any defaultMMKV call, so it runs first.
        MMKV.initialize(this);
        RuntimeData.getInstance().setContext(this);
        initConfig(this);
        HTTPCaller.Instance().updateCommonField("sid", RuntimeData.getInstance().getSid());
        AppRouter.getInstance().setFunctionRouter(new FunctionRouter());
        // Replaces RewardVideoState's default of true with the boolean resource.
        RewardVideoState.enabled = getResources().getBoolean(R.bool.reward_video_enabled);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction are tracked, so an activity is in the stack from
                // onCreate to onDestroy.
                ActivityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** 服务器地址取自设置 base_url */
    static void initConfig(Application app) {
        // Each call builds a new config that replaces the previous one in RuntimeData; the channel
        // is fixed and both notification images use the launcher icon.
        AppConfig config = new AppConfig();
        config.xCode = app.getString(R.string.app_scheme);
        config.channel = "official";
        config.ip = app.getString(R.string.base_url);
        config.notificationIcon = R.mipmap.ic_launcher;
        config.notificationImg = R.mipmap.ic_launcher;
        RuntimeData.getInstance().setAppConfig(config);
    }
}
