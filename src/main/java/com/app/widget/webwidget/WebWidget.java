/*
 * Wraps one WebView that fills this CoreWidget and connects it to a host WebViewCallback. init
 * must run first: it stores the callback, the fallback URL and the back-key mode, enables
 * JavaScript and DOM storage, exposes the router object, and installs the clients that forward
 * events to the callback. handleIntent then chooses the URL, loadUrl either navigates or runs
 * script, and onResume, onPause and destroy pass the host's lifecycle on to the WebView.
 */
package com.app.widget.webwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 网页控件：加载表单中的网址，标题、出错、加载完成和选图交给 WebViewCallback；
 * 非 http(s) 链接交给功能路由，页面 JS 可调用功能路由的 @JavascriptInterface 方法（对象名 android）
 */
public class WebWidget extends CoreWidget {
    private final WebView webView;
    private WebViewCallback callback;
    private String url;
    private boolean historyBack;

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView is created in code with this widget's Context and added at full size, so
        // layouts need no child view for it.
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param url         没有表单网址时加载的网址
     * @param historyBack 返回键先后退网页历史
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(WebViewCallback callback, String url, boolean historyBack) {
        this.callback = callback;
        this.url = url;
        this.historyBack = historyBack;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        BaseFunctionRouterImpl router = AppController.getRouter();
        // Without a router, no android object is added to the page.
        if (router != null)
            webView.addJavascriptInterface(router, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String link) {
                // Returning false lets http and https links load in this WebView; every other
                // scheme goes to the router's loadUrl and is reported as handled, so the WebView
                // never opens it itself. With no router, such links are simply dropped.
                if (link.startsWith("http://") || link.startsWith("https://"))
                    return false;
                if (AppController.getRouter() != null)
                    AppController.getRouter().loadUrl(link, null);
                return true;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String link) {
                super.onPageFinished(view, link);
                // callback is used without a check; init stores it before installing these
                // clients, so it is non-null unless init was given null.
                WebWidget.this.callback.onPageFinish(webView);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                // Only the fact of failure is forwarded; the error code, description and failing
                // URL are not passed on.
                WebWidget.this.callback.webError();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                WebWidget.this.callback.title(title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final ValueCallback<Uri[]> filePath, FileChooserParams params) {
                // The chooser's ValueCallback must be answered exactly once: the host's path
                // becomes a single file Uri, while a null or empty path sends null, which cancels
                // the choice.
                WebWidget.this.callback.getPicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        filePath.onReceiveValue(TextUtils.isEmpty(path) ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                // Returning true claims the request, so the WebView waits for filePath rather than
                // showing its own chooser.
                return true;
            }
        });
    }

    /** 加载表单中的网址，没有时加载 init 给的网址 */
    @Override
    public void handleIntent(Intent intent) {
        // The form URL wins over the init URL; a form with an empty URL falls back to the init
        // one, and if both are empty nothing loads.
        WebForm form = callback == null ? null : callback.getForm();
        String link = form != null && !TextUtils.isEmpty(form.getUrl()) ? form.getUrl() : url;
        if (!TextUtils.isEmpty(link))
            loadUrl(link);
    }

    /** "javascript:" 开头的在页面中执行 */
    public void loadUrl(String link) {
        // The prefix is stripped and the rest is evaluated in the current page without navigating;
        // the script's result is discarded.
        if (link.startsWith("javascript:"))
            webView.evaluateJavascript(link.substring("javascript:".length()), null);
        else
            webView.loadUrl(link);
    }

    public void reload() {
        webView.reload();
    }

    /** 返回键：能后退时后退网页并返回 true */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only when init enabled history mode and there is a
        // page to go back to; otherwise false leaves the key to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && historyBack && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    public void destroy() {
        // The WebView is removed from this layout before it is destroyed, so a destroyed view
        // never stays in the hierarchy.
        removeView(webView);
        webView.destroy();
    }
}
