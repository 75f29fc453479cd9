/*
 * Abstract hooks for push handling: onStart and onStartCommand are empty defaults, so subclasses
 * override only what they need, and the rest must be implemented.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;

/**
 * 推送处理的基类（单例对象，不是 Android Service）：由 PushService 转交生命周期、意图与推送数据
 */
public abstract class BaseService {

    protected abstract void onInit(Context context);

    /** 带 "back" 的意图：前后台切换 */
    protected abstract void onIntent(Intent intent);

    public void onStart() {
    }

    public void onStartCommand(Intent intent) {
    }

    /** 推送通道送来的原始数据 */
    public abstract void onMessage(byte[] msgByte);

    public abstract void dispatchCommand(String method, String json);

    protected abstract void onDestroy();
}
