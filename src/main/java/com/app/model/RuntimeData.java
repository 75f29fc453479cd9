/*
 * Keeps shared runtime state: the config, the theme, the current Activity, the logged-in user and
 * values passed between pages. The user, the act flag, the theme version and the protocol URLs are
 * saved in the preferences from RuntimeDataBase, so setContext must run before these methods.
 * Login needs both the user flag and the inherited session id.
 */
package com.app.model;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.UserDetailP;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时数据：配置、登录用户、当前页面、协议地址
 */
public class RuntimeData extends RuntimeDataBase {
    public boolean isNetUsable = true;
    private AppConfig appConfig;
    private ClientThemesP themeConfig;
    /**
     * Held weakly so this object does not keep a finished Activity alive, and getCurrentActivity
     * returns null once it has been collected.
     */
    private WeakReference<Activity> currentActivity;
    private UserDetailP currentUser;
    private boolean loginStatus, back, checkVersion;
    private String cid = "", cidFrom = "";
    private final Map<String, Object> storedValues = new HashMap<>();

    /**
     * Returns the FRuntimeData singleton, so every caller shares one state object.
     */
    public static RuntimeData getInstance() {
        return FRuntimeData.getInstance();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public ClientThemesP getThemeConfig() {
        return themeConfig;
    }

    public void setThemeVersion(String version) {
        prefs().edit().putString("theme_version", version).apply();
    }

    /** 相对路径拼上服务器地址 */
    public String getURL(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://"))
            return path;
        return appConfig.ip + (path.startsWith("/") ? "" : "/") + path;
    }

    public boolean isAct() {
        return prefs().getBoolean("act", false);
    }

    public void setAct(boolean act) {
        prefs().edit().putBoolean("act", act).apply();
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public RuntimeData getWeexAdapter() {
        return this;
    }

    public List<String> getProtocolUrls() {
        String json = prefs().getString("protocol_urls", null);
        // Returns null when nothing has been saved, and otherwise the stored JSON array parsed
        // back into strings.
        return json == null ? null : JSON.parseArray(json, String.class);
    }

    public void updateProtocolUrls(List<String> urls) {
        // A null list leaves the saved list as it was rather than clearing it.
        if (urls != null)
            prefs().edit().putString("protocol_urls", JSON.toJSONString(urls)).apply();
    }

    public UserDetailP getCurrentUser() {
        return currentUser;
    }

    /** 登录用户保存在 SharedPreferences，进程重启后恢复 */
    public void setCurrentUser(UserDetailP user) {
        currentUser = user;
        // Passing null logs out: the flag turns false, and the null string removes the saved user
        // key from the preferences.
        setLoginStatus(user != null);
        prefs().edit().putString("user", user == null ? null : JSON.toJSONString(user)).apply();
    }

    @Override
    public void setContext(android.content.Context context) {
        // The base call must come first because it sets the context that prefs() reads. The saved
        // user JSON is then parsed back, and loginStatus follows whether a user was found.
        super.setContext(context);
        String json = prefs().getString("user", null);
        currentUser = json == null ? null : JSON.parseObject(json, UserDetailP.class);
        loginStatus = currentUser != null;
    }

    public boolean isLogin() {
        // Both parts are needed, so a restored user with an empty sid still counts as logged out.
        return loginStatus && !TextUtils.isEmpty(getSid());
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }

    public String getCid() {
        return cid;
    }

    public String getCidFrom() {
        return cidFrom;
    }

    /** 页面间暂存的值，remove 为 true 时读后删除 */
    public Object getStoredValue(String key, boolean remove) {
        return remove ? storedValues.remove(key) : storedValues.get(key);
    }

    public void storeValue(String key, Object value) {
        storedValues.put(key, value);
    }

    public com.app.controller.impl.BaseFunctionRouterImpl getNavigator() {
        return com.app.controller.AppRouter.getInstance().getFunctionRouter();
    }
}
