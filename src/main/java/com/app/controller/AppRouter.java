/*
 * Shared entry point for starting screens, checking connectivity, downloading files and
 * broadcasting forms. It keeps the function router that other controllers look up, plus a static
 * pending URL that routeLater stores and resumeRouting opens once. Screens receive a Form under
 * the "param" extra, which getParamFromIntent reads back; sendIntent uses the same key for
 * broadcasts.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

import java.io.File;

import base.core.presenter.AudioPlayer;
import base.lib.download.DownloadForm;

/**
 * 页面跳转、网络状态与功能路由的入口
 */
public class AppRouter {
    private static AppRouter instance;
    private static AudioPlayer imageLoader;
    /**
     * Holds at most one URL, so a second routeLater before resumeRouting replaces the first.
     */
    private static String pendingUrl;
    private BaseFunctionRouterImpl functionRouter;

    public static synchronized AppRouter getInstance() {
        if (instance == null)
            instance = new AppRouter();
        return instance;
    }

    public static AppController getController() {
        return AppController.getInstance();
    }

    public static synchronized AudioPlayer getImageLoader() {
        if (imageLoader == null)
            imageLoader = new AudioPlayer(-1);
        return imageLoader;
    }

    /** 没有页面时收到的路由，等页面恢复后再打开 */
    public static void routeLater(String url) {
        pendingUrl = url;
    }

    public static void resumeRouting() {
        String url = pendingUrl;
        // Cleared before opening, so a URL is opened at most once even if routing resumes again.
        pendingUrl = null;
        // Null or empty means nothing was pending; a non-empty URL needs the function router to be
        // set by now.
        if (!TextUtils.isEmpty(url))
            getInstance().getFunctionRouter().openUrl(url);
    }

    public AppController getModel() {
        return AppController.getInstance();
    }

    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    public BaseFunctionRouterImpl getFunctionRouter() {
        return functionRouter;
    }

    public void setFunctionRouter(BaseFunctionRouterImpl functionRouter) {
        this.functionRouter = functionRouter;
    }

    public void fetchAppInfo(DataCallback<GeneralResultP> callback) {
        getModel().fetchAppInfo(callback);
    }

    public void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        getModel().getProtocolUrls(callback);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network and having one that is not connected both count as unavailable.
        return info != null && info.isConnected();
    }

    public void openNetSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Needed because the current context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentContext().startActivity(intent);
    }

    public void logout() {
        getModel().logout();
    }

    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    /** 当前页面，没有时为应用 */
    public Context getCurrentContext() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // A finishing activity is skipped, so the new screen is not started from one that is going
        // away.
        return activity != null && !activity.isFinishing() ? activity : getContext();
    }

    public void openActivity(Class<? extends Activity> target, Form form, boolean newTask, int requestCode) {
        openActivity(getCurrentContext(), target, form, newTask, requestCode);
    }

    /** form 放在 "param"；requestCode >= 0 时等待结果 */
    public void openActivity(Context context, Class<? extends Activity> target, Form form, boolean newTask, int requestCode) {
        Intent intent = new Intent(context, target);
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        // Android requires a new task when starting from a non-activity context.
        if (newTask || !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A result is only awaited from an activity. With requestCode -1, as RouterImpl passes, or
        // with a non-activity context, the screen is started plainly.
        if (requestCode >= 0 && context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, requestCode);
        else
            context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamFromIntent(Intent intent) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        return intent == null ? null : (T) intent.getSerializableExtra("param");
    }

    /** 进程重启后恢复上下文 */
    public void restoreState(Activity activity) {
        // Only fills an empty context, so an existing one is never replaced.
        if (RuntimeData.getInstance().getContext() == null)
            RuntimeData.getInstance().setContext(activity);
    }

    public void download(DownloadForm form) {
        String name = TextUtils.isEmpty(form.getFileName()) ? Uri.parse(form.getUrl()).getLastPathSegment() : form.getFileName();
        File file = new File(getContext().getExternalFilesDir(null), name);
        HTTPCaller.Instance().download(form.getUrl(), file.getPath(), null);
    }

    public void sendIntent(Intent intent, Form data) {
        intent.putExtra("param", data);
        getContext().sendBroadcast(intent);
    }
}
