/*
 * Base activity for expandable-list screens: onCreate runs the initViews hook right after the
 * platform setup, and the class adds toast and string helpers. Subclasses must supply
 * openNetworkSettings, and getNetworkState returning null means no network check.
 */
package com.app.activity;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import base.core.presenter.BasePresenter;

import com.app.ui.DialogUtil;

/**
 * 可展开列表页面的基类：initViews、Toast、网络状态
 */
public abstract class CoreExpandableListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once per creation, after super.onCreate, so the window already exists when an
        // override sets its content.
        initViews(savedInstanceState);
    }

    /** 子类先 setContentView（列表的 id 为 android:id/list）再调用本方法 */
    protected void initViews(Bundle savedInstanceState) {
    }

    /** 用于检测网络的 Presenter，null 时不检测 */
    protected BasePresenter getNetworkState() {
        return null;
    }

    protected abstract void openNetworkSettings();

    protected String getResString(@StringRes int id) {
        return getString(id);
    }

    public void hideProgress() {
    }

    protected void hideLoading() {
        // Does nothing unless a subclass overrides hideProgress.
        hideProgress();
    }

    public void showToast(String text) {
        DialogUtil.getInstance().showToast(this, text);
    }

    public void showToast(@StringRes int id) {
        showToast(getString(id));
    }
}
