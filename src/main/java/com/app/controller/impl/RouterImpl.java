package com.app.controller.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;

import base.lib.callback.ShareEventHandler;

/**
 * 功能路由：app:// 动作、url:// 与 http(s) 网页、其它 scheme
 */
public abstract class RouterImpl {

    public AppRouter getRouter() {
        return AppRouter.getInstance();
    }

    public abstract void openUrl(String url);

    public void loadUrl(String url, ShareEventHandler handler) {
        // Null or empty input is ignored before any hook fires.
        if (TextUtils.isEmpty(url))
            return;
        // Fires for every non-empty URL, before it is known whether any branch handles it.
        onUrlChanged(url);
        // Checked first, so with the default a web link ending in .apk stops here and is never
        // opened as a page.
        if (openSchemeUrl(url))
            return;
        if (url.startsWith("app://")) {
            // The whole URL, scheme included, is passed as the action, with an empty from.
            dispatchAction(url, "", handler);
        } else if (url.startsWith("url://") || url.startsWith("urls://")) {
            String path = url.substring(url.indexOf("://") + 3);
            openWebUrl(RuntimeData.getInstance().getURL("/" + path), true);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Full web links are opened as they are, and both web branches ask to keep history.
            openWebUrl(url, true);
        }
    }

    /** 未处理的 app:// 动作交给路由表 */
    public void dispatchAction(String action, String from, ShareEventHandler handler) {
        // The default openRouterUrl does nothing, so unhandled actions are dropped unless a
        // subclass overrides it.
        openRouterUrl(action, from, handler);
    }

    public void openRouterUrl(String url, String packageName, ShareEventHandler shareEventHandler) {
    }

    /** 已开始下载的 apk 算作已处理 */
    public boolean openSchemeUrl(String scheme) {
        // Only the suffix is checked, so any URL ending in .apk counts as handled whatever its
        // scheme.
        return scheme.endsWith(".apk");
    }

    public void onUrlChanged(String url) {
    }

    public boolean isDirectBack(String url) {
        return false;
    }

    public void startPage(String url, String title) {
    }

    public void openWeb(Class<? extends Activity> target, String url, boolean isSaveHistory) {
        // The target receives the URL in a WebForm under the param extra.
        WebForm form = new WebForm();
        form.setUrl(url);
        openActivityWithForm(target, form);
    }

    public void openPage(String path, boolean isSaveHistory) {
        // path is resolved against the app server before opening.
        openWebUrl(RuntimeData.getInstance().getURL(path), isSaveHistory);
    }

    public void openActivity(Class<? extends Activity> target) {
        openActivityWithForm(target, null);
    }

    public void openActivityWithForm(Class<? extends Activity> target, Form form) {
        // Never forces a new task and passes -1, so no result is awaited.
        getRouter().openActivity(target, form, false, -1);
    }

    public void openLogin(String token, String from) {
        // Delegates to the no-argument openLogin, which each subclass supplies.
        openLogin();
    }

    public abstract void openLogin();

    public abstract void openWebUrl(String url, boolean isSaveHistory);

    public abstract boolean handleRouterUrl(String url);

    public abstract String getKey();

    public abstract void logContext(String payPlatform);

    public abstract boolean payWithOther(PayForm payForm);

    public abstract boolean payWithWeixin(PayForm form);

    public abstract boolean payWithAlipay(PayForm form);

    public abstract void registerComponent();

    public abstract void onFormReceived(Form form);

    public abstract void onShare(ShareB shareB);

    public abstract void initApi();

    public abstract void refreshData(String url);

    public abstract void onAppStart();

    public abstract void getLocation(DataCallback<double[]> callback);

    public abstract void getProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    public abstract void getClientThemes(DataCallback<ClientThemesP> callback);

    public abstract void loadGeneralResult(DataCallback<GeneralResultP> callback);

    public abstract void updateProfile(String avatarUrl, String coverUrl, String signature, DataCallback<GeneralResultP> callback);

    public abstract void thirdLogin(ThirdLogin account, String callbackId, ShareEventHandler callback);

    public abstract void getShareInfo(String shareInfo, ShareEventHandler callback);

    public abstract void setLoginStatus2(boolean loginStatus);

    public abstract void getPayments(String searchWord, DataCallback<PaymentsP> callback);

    public abstract void onRefresh();

    public abstract void bindCidToServer();

    public abstract void checkUpdate(boolean fromInit, DataCallback<UpdateP> callback);

    public abstract void onLogin();

    public abstract void onResumeState();

    public abstract void onDestroyState();

    public abstract void onNotify(String type, String description, int unread_number, String text);

    public abstract void onProfileComplete();

    public abstract void onProfileIncomplete();

    public abstract void onDeviceConnected(String toastString);

    public abstract void onWifiConfigured(String name);

    public abstract void startShare();

    public abstract void onSignResult(Object signResult);

    public abstract void onRestart();

    public abstract void finishAllActivities();

    public abstract void onAppBackground();

    public abstract void onLogout();

    public abstract void onAppForeground();

    public abstract void onTokenExpired();

    public abstract void onNetworkChanged(boolean connected);

    public abstract void onUserInfoChanged();

    public abstract void onMessageRefresh();
}
