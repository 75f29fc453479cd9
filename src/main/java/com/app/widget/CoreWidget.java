/*
 * A FrameLayout base offering activity-style lifecycle, key and intent hooks for subclasses to
 * override. Every hook here does nothing, getPresenter returns null, and both key handlers return
 * false, so a key counts as unhandled. onNewIntent goes through handleIntent, so a subclass that
 * overrides handleIntent treats the first and later intents alike.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import base.core.presenter.BasePresenter;

/**
 * 跟随 Activity 生命周期的控件
 */
public class CoreWidget extends FrameLayout {

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void handleIntent(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void cancelProgress() {
    }
}
