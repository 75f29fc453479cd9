/*
 * Process-wide controller singleton that, through its parent classes, carries the server API,
 * login state and settings. Its static getters hand out this same instance or other shared
 * services. Routing calls go through the function router stored in AppRouter, so that router must
 * be set before openErrorUrl or handleActivityResult run.
 */
package com.app.controller;

import android.content.Context;
import android.content.Intent;

import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.controller.impl.DateController;
import com.app.model.RuntimeData;
import com.app.msg.MessageBus;

import base.app.notify.StatusBarNotifier;

/**
 * 应用控制器：AppController / DateController / ApiControllerImpl 是同一个对象
 */
public class AppController extends DateController {
    private static AppController instance;
    private static StatusBarNotifier pushController;

    /**
     * Created lazily under the class lock, so concurrent first callers share one instance.
     */
    public static synchronized AppController getInstance() {
        if (instance == null)
            instance = new AppController();
        return instance;
    }

    public static BaseFunctionRouterImpl getRouter() {
        return AppRouter.getInstance().getFunctionRouter();
    }

    public BaseFunctionRouterImpl getFunctionRouter() {
        return getRouter();
    }

    public static AppController getDataService() {
        return getInstance();
    }

    public static AppController getUserController() {
        return getInstance();
    }

    public static AppController getRequestController() {
        return getInstance();
    }

    public static synchronized StatusBarNotifier getPushController() {
        // Built on first use from RuntimeData, so the context and app config must be set before
        // the first call.
        if (pushController == null) {
            Context context = RuntimeData.getInstance().getContext();
            pushController = new StatusBarNotifier(context, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        }
        return pushController;
    }

    public com.app.model.AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    public static MessageBus getMessageController() {
        return MessageBus.getInstance();
    }

    public void openErrorUrl(String url) {
        getRouter().openUrl(url);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        getRouter().onActivityResult(requestCode, resultCode, data);
    }

    public void onWebDestroy() {
        com.app.model.FRuntimeData.getInstance().setOpen_mobile_event(-1);
    }

    /** 设置项 */
    public void update(String key, boolean value) {
        // apply writes the preference to disk asynchronously, while the in-memory value is visible
        // at once.
        RuntimeData.getInstance().getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public void logout() {
        // An empty sid is also pushed to HTTPCaller as the common sid field, and then the cached
        // user is dropped.
        saveSid("", null);
        RuntimeData.getInstance().setCurrentUser(null);
    }
}
