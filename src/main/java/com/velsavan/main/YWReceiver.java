/*
 * Handles a notification tap broadcast whose "param" extra is a NotificationForm. When a live
 * current activity exists, its client_url opens right away through the router. Otherwise the URL
 * is queued with AppRouter.routeLater and the app's launch intent is started in a new task. Any
 * other extra, or an empty URL, is dropped.
 */
package com.velsavan.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;

/**
 * 点击通知：用路由打开通知的 client_url；没有页面时先启动应用，页面恢复后再打开
 */
public class YWReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object param = intent.getSerializableExtra("param");
        if (!(param instanceof NotificationForm) || TextUtils.isEmpty(((NotificationForm) param).getClient_url()))
            return;
        String url = ((NotificationForm) param).getClient_url();
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // A finishing or destroyed activity counts as no activity, so the URL is deferred instead.
        if (current != null && !current.isFinishing() && !current.isDestroyed()) {
            AppController.getRouter().openUrl(url);
        } else {
            AppRouter.routeLater(url);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent nothing is started, but the URL stays queued.
            if (launch != null) {
                // NEW_TASK is required because a receiver's context is not an activity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }
}
