/*
 * Base of the runtime state, holding the application context, the session id and audio-play
 * fields. The sid is loaded from and saved to a private preferences file named "runtime", so
 * setContext must be called before prefs() or any method that uses preferences.
 */
package com.app.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 运行时数据：会话与播放状态，保存在 SharedPreferences 中
 */
public class RuntimeDataBase {
    protected Context context;
    private String sid = "";
    private String playAudioUrl, playAudioID, playImageUrl, playAudioTitle;
    private boolean collection;

    public static RuntimeDataBase getInstance() {
        return FRuntimeData.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // retained.
        this.context = context.getApplicationContext();
        sid = prefs().getString("sid", "");
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("runtime", Context.MODE_PRIVATE);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        // A null sid is stored as an empty string, and it is written to preferences only once a
        // context exists.
        this.sid = sid == null ? "" : sid;
        if (context != null)
            prefs().edit().putString("sid", this.sid).apply();
    }

    public String getPlayAudioUrl() {
        return playAudioUrl;
    }

    public void setPlayAudioUrl(String playAudioUrl) {
        this.playAudioUrl = playAudioUrl;
    }

    public void setPlayAudioID(String playAudioID) {
        this.playAudioID = playAudioID;
    }

    public void setPlayImageUrl(String playImageUrl) {
        this.playImageUrl = playImageUrl;
    }

    public void setPlayAudioTitle(String playAudioTitle) {
        this.playAudioTitle = playAudioTitle;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
