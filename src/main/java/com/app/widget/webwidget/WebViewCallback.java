/*
 * The contract WebWidget reports to: the page title, load errors and finishing, file-choice
 * requests, and the WebForm whose URL it should load. WebWidget calls these without null checks
 * once init has stored the callback.
 */
package com.app.widget.webwidget;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

/**
 * WebWidget 通知宿主页面的回调
 */
public interface WebViewCallback {

    void webFullScreen();

    /** 网页标题 */
    void title(String title);

    /** 网页加载失败 */
    void webError();

    /** 网页选择图片，结果为图片路径 */
    void getPicture(DataCallback<String> callback);

    boolean onWebViewStatus(int status);

    void onFinish();

    void onPageFinish(WebView webView);

    /** 要打开的网页 */
    WebForm getForm();
}
