/*
 * Base screen that splits page setup into ordered hooks and adds title-bar helpers. onPrepare
 * calls the hooks in a fixed order. The parent's own onPrepare runs only inside onCreateContent,
 * so layout and title bar are ready before the no-argument initData, initActions and bindEvents
 * run.
 */
package com.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import base.core.res.R;
import lib.base.iview.IView;

/**
 * 应用页面基类：onCreateContent 设置布局并绑定标题栏，之后依次 initData、initActions、bindEvents
 */
public abstract class YWBaseActivity extends SimpleCoreActivity implements IView {
    /**
     * Uses the runtime subclass name, so each screen logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        initView(savedInstanceState);
        initData(savedInstanceState);
        // An override of onCreateContent must call super, or the parent's preparation is skipped
        // for the whole screen.
        onCreateContent(savedInstanceState);
        initData();
        initActions();
        bindEvents();
        onInitFinished();
    }

    /** 子类先 setContentView 再调用本方法 */
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initActions() {
    }

    protected void bindEvents() {
    }

    protected void onInitFinished() {
    }

    /** 0：白底黑字，其它：主题色底白字 */
    protected void setTitleBarMode(int mode) {
        // For example, mode 1 gives a bar in the mainColor resource with a white title; only 0
        // gives the white bar with black text.
        setTitleBarColor(mode == 0 ? Color.WHITE : getResources().getColor(R.color.mainColor));
        setTitleColor(mode == 0 ? Color.BLACK : Color.WHITE);
    }

    protected void setTopBarStyle(int mode) {
        setTitleBarMode(mode);
    }

    protected void setLeftFinishIcon() {
        setLeftIcon(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setLeftButton(int resId, View.OnClickListener listener) {
        setLeftIcon(resId, listener);
    }

    protected void setLeftPic(int resId, View.OnClickListener listener) {
        setLeftIcon(resId, listener);
    }

    protected void setTopBarClickListener(View.OnClickListener listener) {
        View left = findViewById(R.id.view_top_left);
        View right = findViewById(R.id.view_top_right);
        // Either view may be absent from a layout, and a missing one is simply skipped.
        if (left != null)
            left.setOnClickListener(listener);
        if (right != null)
            right.setOnClickListener(listener);
    }

    public void showProgress() {
        showProgress(getString(R.string.txt_loading));
    }
}
