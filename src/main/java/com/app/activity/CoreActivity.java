/*
 * Base activity that ties a root widget and a presenter into the Android lifecycle and drives the
 * app start-up sequence. onCreate chooses the presenter, fixes portrait orientation, then runs
 * onPrepare and initWidgets. Later lifecycle callbacks and new intents are forwarded to the
 * registered widgets. Key events go to the widgets, then the attached fragment, then the
 * framework. appStart checks the runtime config, the unpacked theme data and the network, then
 * either fetches app info and loads the remote config (finished by ReconnectCallback) or calls
 * enterMain offline. Lost network is handled by a handler-driven poll that retries every three
 * seconds up to a given count, and one shared progress dialog field is replaced on each show and
 * cleared on hide.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import lib.base.core.ActivityProvider;
import lib.base.core.CoreFragment;
import lib.base.listener.ActivityResultListener;
import base.core.presenter.BasePresenter;
import lib.base.res.R;

import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.ui.DialogClickListener;
import com.app.ui.DialogUtil;
import com.app.util.AppUtilBase;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PathUtil;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class CoreActivity extends AppCompatActivity implements ActivityProvider, NetCallback {

    /**
     * Set through setFragment; it gets key events only when no widget handled them, and gets new
     * intents after the widgets.
     */
    private CoreFragment fragment;

    /**
     * Filled with the full class name in onCreate.
     */
    protected String activityName = "";

    /**
     * Lower-cased full class name, also set in onCreate.
     */
    protected String activityNameLower = null;

    /**
     * Chosen by initPresenter or setPresenter; it receives every onActivityResult and is destroyed
     * and nulled in onDestroy.
     */
    private BasePresenter presenter = null;

    /**
     * The single progress dialog: showProcess hides the previous one before creating a new one,
     * and while this is non-null onKeyUp consumes every key.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Result of createWidget; when non-null its presenter replaces getPresenter's in
     * initPresenter.
     */
    private CoreWidget rootWidget = null;

    /**
     * Created lazily by addWidget; as a HashSet it has no fixed iteration order, so widgets are
     * notified in no particular order. Emptied and nulled in onDestroy.
     */
    private Set<CoreWidget> widgets = null;

    private ActivityResultListener activityResult = null;
    public static String packageName;
    /**
     * Static and shared by every instance: true means the app is in the background. It starts
     * true, so the first onResume tells the service the app came to the foreground.
     */
    public static boolean isBack = true;
    /**
     * Request code used by both permission requests below.
     */
    private final int permissionRequestCode = 200;
    private PermissionRequestListener permissionListener = null;
    /**
     * Created once by initHandler; it runs pollRunnable and receives the poll's status messages.
     */
    private Handler handler = null;


    /**
     * 读取配置信息
     */
    final void loadConfig(final boolean isAct) {
        // With no protocol URLs stored, goes straight to enterMain. Otherwise it starts two
        // requests back to back, and only the config request's result, handled by
        // ReconnectCallback, leads on to enterMain or to a retry prompt.
        if (AppRouter.getInstance().getModel().getProtocolUrls() == null) {
            enterMain(isAct);
        } else {
            AppRouter.getInstance().fetchProtocolUrls(new DataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP data) {
                    super.dataCallback(data);
                    // Only a non-null result without an error updates the adapter's URLs; a
                    // failure keeps the ones it already has.
                    if (data != null && data.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().updateProtocolUrls(data.getProtocol_urls());
                    }
                }
            });
            // ReconnectCallback keeps this activity and isAct, so a retry from its dialog calls
            // loadConfig again with the same flag.
            AppRouter.getInstance().getModel().requestConfig(true, new ReconnectCallback(this, isAct));
        }
    }


    protected String getStringRes(@StringRes int str_id) {
        return getString(str_id);
    }

    /**
     * Failed network checks in the current poll; cancelPoll resets it to 0 and pollRunnable
     * compares it against the count given to waitForNetwork.
     */
    private int retryCount = 0;

    /**
     * Stops any running poll and resets the counter before the handler is created, which happens
     * once. Message codes: 1 means network is back (callback in obj), 2 means retries ran out, 3
     * means still waiting (string resource in arg1).
     */
    private void initHandler() {
        cancelPoll();
        if (handler == null) {
            // The no-argument Handler binds to the looper of the thread that first calls
            // initHandler; waitForNetwork reaches here from a dialog click.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1: {
                            // The poll is stopped before notifying, so the runnable cannot fire
                            // again after success. The instanceof check also rejects a null obj.
                            cancelPoll();
                            showToast(R.string.net_unable_open_net_success);
                            if (msg.obj != null && msg.obj instanceof NetCallback) {
                                ((NetCallback) msg.obj).netCallback();
                            }
                        }
                        break;
                        case 2: {
                            // Retries exhausted: stop polling, drop the toast, and offer a dialog
                            // whose first button (index 0) opens the network settings.
                            cancelPoll();
                            cancelToast();
                            showMessageDialogRes(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreActivity.this,
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int index) {
                                            dialog.dismiss();
                                            if (index == 0) {
                                                openNetworkSettings();
                                            }
                                        }
                                    });
                        }
                        break;
                        case 3: {
                            // Still waiting: shows the waiting indicator with the string resource
                            // carried in arg1.
                            DialogUtil.getInstance().showWaiting(CoreActivity.this, msg.arg1);
                        }
                        break;
                    }

                }
            };
        }
    }

    protected void openNetworkSettings() {
        Intent intent;
        // Above API 10 the standard wireless settings action is used; older devices get an
        // explicit component of the system settings app.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    /**
     * 开启计时器对网络状态循环判断
     *
     * @param message 阻塞界面显示的提示
     * @param count   循环判断的最大次数
     * @param callback  成功时的回调
     */
    protected void waitForNetwork(@StringRes final int message, final int count, final NetCallback callback) {
        // initHandler removes a pending run and zeroes retryCount, so every call starts counting
        // again from 0.
        initHandler();

        // The runnable is built only once, so the message, count and callback captured on the first
        // call stay in effect for later calls.
        if (pollRunnable == null) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Success sends message 1 and does not repost. On failure the counter grows:
                    // below count the runnable reposts itself after 3000 ms and sends 3, and at
                    // count it sends 2 without reposting, which ends the poll. Example with count
                    // 10: checks run at 0, 3, 6 … s, and the tenth failure, at about 27 s, sends
                    // 2.
                    if (AppRouter.getInstance().isNetworkAvailable()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = callback;
                        handler.sendMessage(msg);
                    } else {
                        retryCount++;
                        Message msg = handler.obtainMessage();
                        if (retryCount >= count) {
                            msg.what = 2;
                        } else {
                            msg.what = 3;
                            msg.arg1 = message;
                            handler.postDelayed(this, 3000L);
                        }
                        handler.sendMessage(msg);
                    }
                }
            };
        }
        // Even with a 0 ms delay the first check runs on a later pass of the handler's looper, not
        // inside this call.
        handler.postDelayed(pollRunnable, 0L);

    }

    /**
     * Built once by waitForNetwork; cancelPoll removes its pending posts.
     */
    private Runnable pollRunnable = null;

    /**
     * Called from initHandler, from handler cases 1 and 2, and from onDestroy, so no poll outlives
     * its outcome or the activity.
     */
    private void cancelPoll() {
        if (handler != null && pollRunnable != null)
            handler.removeCallbacks(pollRunnable);
        retryCount = 0;
    }

    private void showMessageDialogRes(@StringRes int title, @StringRes int content, @StringRes int ok,
                                      @StringRes int cancel, Context context, DialogClickListener listener) {
        // A negative resource id gives an empty label, and showMessageDialog adds no button for an
        // empty label; e.g. cancel = -1 leaves only the positive button.
        String strOk = ok > -1 ? context.getString(ok) : "";
        String strCancel = cancel > -1 ? context.getString(cancel) : "";
        showMessageDialog(context.getString(title), context.getString(content), strOk, strCancel, context, listener);
    }

    /**
     * 初始化控件
     */
    protected void initWidgets(Bundle savedInstanceState) {
        // createWidget returns null by default and addWidget skips null. A real root widget is
        // registered and handed the launching intent before onWidgetReady runs.
        rootWidget = this.createWidget();
        addWidget(rootWidget);
        if (rootWidget != null) {
            rootWidget.handleIntent(getIntent());
        }
        //控件初始化完成
        onWidgetReady();
    }

    protected void initPresenter(Bundle savedInstanceState) {
        // When rootWidget is set, its presenter replaces getPresenter's result, even if it is
        // null.
        presenter = this.getPresenter();
        if (rootWidget != null) {
            presenter = rootWidget.getPresenter();
        }
    }

    /**
     * Returns false when no widgets are registered. Every widget still receives the event after
     * one has handled it; the result is true if any widget returned true.
     */
    protected boolean dispatchKeyDownToWidgets(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }

        boolean result = false;
        for (CoreWidget widget : widgets) {
            if (result == false) {
                result = widget.onKeyDown(keyCode, event);
            } else {
                widget.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    /**
     * Same rule as the key-down dispatch: every widget gets the key-up, and any true makes the
     * result true.
     */
    protected boolean dispatchKeyUpToWidgets(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }

        boolean result = false;
        for (CoreWidget widget : widgets) {
            if (result == false) {
                result = widget.onKeyUp(keyCode, event);
            } else {
                widget.onKeyUp(keyCode, event);
            }
        }
        return result;
    }

    /**
     * 判断APP是否已经到后台
     */
    private void updateBackState() {
        // Only a foreground-to-background change is checked, so the service hears about going to
        // the background once; onResume sets isBack back to false.
        if (!isBack) {
            isBack = AppUtilBase.isAppBackground(this);
            if (isBack) {
                sendBackIntentToService(true);
            }
        }
        if (LogUtil.DEBUG)
            LogUtil.d("back", Boolean.toString(isBack));
    }


    /**
     * 进入主页
     */
    protected void enterMain(boolean isAct) {

    }

    public void sendBackIntentToService(boolean isBackground) {
        // Explicit intent to a service class named from the package name, with the extra "back"
        // set to isBackground. A RuntimeException from startService, such as the
        // IllegalStateException newer Android versions throw for starts from the background, is
        // only logged.
        Intent intent = new Intent().setClassName(getPackageName(), getPackageName() + ".EduPushService");
        intent.putExtra("back", isBackground);
        try {
            startService(intent);
        } catch (RuntimeException e) {
            LogUtil.error("back", "startService:" + e);
        }
    }


    /**
     * 添加控件，当控件添加到本Activity中的时候
     */
    protected void addWidget(CoreWidget widget) {
        // The set is created on first use; null widgets and widgets already in the set are
        // ignored.
        if (widgets == null) {
            widgets = new HashSet<>();
        }
        if (widget != null && !widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    /**
     * Called from onCreate after super.onCreate; subclasses can override it to keep another
     * orientation.
     */
    protected void setPortrait() {
        //设置竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 不想放在onCreate中的都在这里写
     */
    protected void onPrepare(Bundle savedInstanceState) {

    }

    /**
     * 控件的创建
     */
    protected CoreWidget createWidget() {
        // Subclass hook; the default null means no root widget is registered.
        return null;
    }

    /**
     * 获取Presenter
     */
    protected BasePresenter getPresenter() {
        // Subclass hook for the presenter; initPresenter replaces its result with the root
        // widget's presenter when that widget exists.
        return null;
    }

    /**
     * 控件创建完成，供子类初始化控件
     */
    protected void onWidgetReady() {

    }


    /*--------------------------AppStart-------------------------*/
    public void appStart() {

        // Every later request carries the device number in the common field "dno".
        HTTPCaller.Instance().updateCommonField("dno", AppUtilBase.getDeviceNo(this));
        // A missing app config means in-memory data was lost. restrtAppConfig must rebuild it,
        // because appStart calls itself again right away and repeats this check; the base
        // restrtAppConfig is empty.
        if (RuntimeData.getInstance().getAppConfig() == null) {
            if (LogUtil.DEBUG) {
                showToast("进程重启导致内存数据无效");
            }
            restrtAppConfig();
            appStart();
            return;
        }
        // In dynamic-tab zip mode without the unpacked app.json, the theme version is reset to "0"
        // and start-up goes on.
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileUtil.exists(PathUtil.getAppDir() + "/dist/app.json")) {
                RuntimeData.getInstance().setThemeVersion("0");
            } else {
                // While parsing is unfinished, the progress dialog is shown and appStart runs
                // again a second later. This repeats until getParsedData returns non-null.
                if (AppUtilBase.getParsedData() == null) {
                    showProgressRes(R.string.the_data_is_being_parsed);
                    new Handler().postDelayed(this::appStart, 1000L);
                    return;
                }
            }
        }
        // With network: an already activated install goes straight to loadConfig(true); otherwise
        // app info is fetched first to activate it.
        if (RuntimeData.getInstance().isNetUsable) {
            if (RuntimeData.getInstance().isAct()) {
                loadConfig(true);
            } else {
                AppRouter.getInstance().fetchAppInfo(new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP data) {
                        // A null result gets the network-retry dialog and an error result gets its
                        // reason. On success the install is marked activated, the sid and stable
                        // version are saved, and loadConfig(false) runs.
                        if (data != null) {
                            if (!data.isErrorNone()) {
                                showErrorDialog(data.getError_reason());
                            } else {
                                RuntimeData.getInstance().setAct(true);
                                AppRouter.getInstance().getModel().saveSid(data.getSid(), null);
                                AppRouter.getInstance().getModel().saveStableVersion(data.getAndroid_stable_version());
                                loadConfig(false);
                            }
                        } else {
                            showErrorDialog(getString(R.string.check_the_network_and_retry));
                        }
                    }
                });
            }
        } else {
            // Offline: without stored protocol URLs, netUnable is called with this activity as
            // callback, so netCallback reruns appStart once the network returns. With stored URLs,
            // start-up enters main offline.
            if (AppRouter.getInstance().getModel().getProtocolUrls() == null) {
                netUnable(CoreActivity.this);
            } else {
                // In zip mode the unpacked app.json is required offline; without it the user gets
                // the retry dialog.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
                    if (!FileUtil.exists(PathUtil.getAppDir() + "/dist/app.json")) {
                        showErrorDialog(getString(R.string.check_the_network_and_retry));
                        return;
                    }
                }
                enterMain(RuntimeData.getInstance().isAct());
            }
        }
    }

    /**
     * Passing the activity itself as a NetCallback therefore restarts the whole start-up sequence.
     */
    @Override
    public void netCallback() {
        appStart();
    }

    /**
     * Index 0 (retry) reruns appStart; any other index logs out and ends the process with
     * System.exit(0).
     */
    private void showErrorDialog(String error) {
        showMessageDialog(getString(R.string.txt_prompt), error,
                getString(R.string.txt_retry), getString(R.string.sign_out), this, new DialogClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                        if (index == 0) {
                            appStart();
                        } else {
                            AppRouter.getInstance().logout();
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * Listener type stored by setOnRequestPermissionInterface.
     */
    public static interface PermissionRequestListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * With network already available, the callback (if non-null) runs at once. Otherwise progress
     * is hidden and a dialog is shown: confirming opens the network settings and polls up to 10
     * times, about 27 s, and cancelling only dismisses it.
     */
    public void netUnable(final NetCallback callback) {
        if (!AppRouter.getInstance().isNetworkAvailable()) {
            hideProgress();
            showMessageDialogRes(R.string.dialog_title_err_net, R.string.net_unable,
                    R.string.btn_open_net, R.string.btn_open_net_cancel, CoreActivity.this,
                    new DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            dialog.dismiss();
                            if (index == 0) {
                                AppRouter.getInstance().openNetSettings();
                                waitForNetwork(R.string.net_unable_opening_net, 10, callback);
                            }
                        }
                    });
        } else if (callback != null) {
            callback.netCallback();
        }
    }

    /**
     * Hook called by appStart when the app config is missing; it has to make getAppConfig
     * non-null.
     */
    public void restrtAppConfig() {

    }

    /**
     * 默认关闭当前的Activity
     */
    @Override
    public void finish() {
        // Runs before super.finish because hideProgress dismisses nothing once isFinishing is
        // true.
        hideProgress();
        super.finish();
    }

    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    /**
     * Full class name, the same value as activityName.
     */
    public String getActivityTAG() {
        return this.getClass().getName();
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    /**
     * The type argument is inferred from the caller's target type, so a mismatch only shows up as
     * a ClassCastException where the value is used.
     */
    public <T extends Object> T getParam() {
        return AppRouter.getInstance().getParamFromIntent(getIntent());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void goTo(Class<? extends Activity> target) {
        goTo(target, null);
    }

    public void goTo(Class<? extends Activity> target, int actionId) {
        goTo(target, null, actionId);
    }

    public void goTo(Class<? extends Activity> target, Form form) {
        goTo(target, form, -1);
    }

    /**
     * All goTo overloads end here, with form null and actionId -1 by default, and pass false to
     * openActivity as given.
     */
    public void goTo(Class<? extends Activity> target, Form form, int actionId) {
        AppRouter.getInstance().openActivity(this, target, form, false, actionId);
    }

    /**
     * The result comes back through onActivityResult with actionId as the request code.
     */
    public void goToForResult(Class<? extends Activity> target, int actionId) {
        Intent intent = new Intent();
        intent.setClass(this, target);
        startActivityForResult(intent, actionId);
    }

    public void goToForResult(Class<? extends Activity> target, Form form, int actionId) {
        Intent intent = new Intent();
        // A null form adds no extras; otherwise it is stored as Serializable under "param", the
        // same key the String overload uses.
        if (form != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("param", form);
            intent.putExtras(extras);
        }
        intent.setClass(this, target);
        startActivityForResult(intent, actionId);
    }

    public void goToForResult(Class<? extends Activity> target, String param, int actionId) {
        Intent intent = new Intent();
        // A null or empty string adds no extras.
        if (param != null && !param.equals("")) {
            Bundle extras = new Bundle();
            extras.putSerializable("param", param);
            intent.putExtras(extras);
        }
        intent.setClass(this, target);
        startActivityForResult(intent, actionId);
    }

    public void hideProgress() {
        // The dialog is dismissed only while it is showing and the activity is not finishing, and
        // errors from dismiss are only printed in debug builds.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (!this.isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG)
                    e.printStackTrace();
            }
        }
        // The reference is dropped in every case, so the next showProcess starts fresh and onKeyUp
        // stops consuming keys.
        progressDialog = null;
    }

    protected void hideProgressWithMessage(String msg) {
        // msg is not used; this only hides the progress dialog.
        hideProgress();
    }

    public void requestDataFinish() {
        hideProgress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("alex", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The listener and then the presenter each get every result, whatever the request code.
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activityName = this.getClass().getName();

        // Window features have to be requested before content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.activityNameLower = this.getClass().getName().toLowerCase();

        // Runs before super.onCreate and before initWidgets, so rootWidget has not been created by
        // this activity yet.
        initPresenter(savedInstanceState);

        super.onCreate(savedInstanceState);

        /*设置Activity显示方向*/
        this.setPortrait();

        // onPrepare runs after orientation is set and before the widgets are created.
        onPrepare(savedInstanceState);

        initWidgets(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the network poll so it no longer posts messages for this activity.
        cancelPoll();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        // Destroying an activity can also be the point where the app goes to the background.
        updateBackState();
        hideProgress();

        // Widgets are destroyed, then the set is dropped, so later forwarding code finds null and
        // does nothing.
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onDestroy();
            }
            widgets.clear();
            widgets = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order is widgets, then fragment, then the framework; each stage runs only when the
        // earlier ones returned false.
        boolean result = dispatchKeyDownToWidgets(keyCode, event);
        if (result == false) {
            if (fragment != null) {
                result = fragment.onKeyDown(keyCode, event);
            }
        }

        if (result == false) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //如果ProgressDialog弹起了
        if (progressDialog != null) {
            //先取消ProgressDialog
            hideProgress();
            //取消异步请求
            cancelProgress();
            // Any key-up while a progress dialog exists only closes it and cancels the widgets'
            // work; nothing else sees the key.
            return true;
        }
        // Same chain as onKeyDown: widgets, then fragment, then the framework.
        boolean result = dispatchKeyUpToWidgets(keyCode, event);
        if (result == false) {
            if (fragment != null) {
                result = fragment.onKeyUp(keyCode, event);
            }
        }

        if (result == false) {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent and getParam calls see the new one.
        this.setIntent(intent);
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onNewIntent(intent);
            }
        }
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending toast is dropped when the activity leaves the foreground.
        cancelToast();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onRestart();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // AppRouter restores its state using this activity.
        AppRouter.getInstance().restoreState(this);
    }

    /**
     * When true, the next onResume clears it and runs checkPermissions once.
     */
    private boolean needPermissionCheck = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the current one on every resume.
        RuntimeData.getInstance().setCurrentActivity(this);
        // Runs on a new thread: the first resume after the app was in the background clears isBack
        // and tells the service the app is in the foreground.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }
        }.start();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onResume();
            }
        }
        // The flag is cleared before the check so it runs once, even though checkPermissions may
        // lead on to appStart.
        if (needPermissionCheck) {
            needPermissionCheck = false;
            checkPermissions();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checks the background state when the activity stops, so leaving the app is reported; the
        // progress dialog is hidden too.
        updateBackState();
        hideProgress();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onStop();
            }
        }
    }

    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }

    public void setFragment(CoreFragment fragment) {
        // A null fragment just clears it; a non-null one is told which activity it is attached to.
        this.fragment = fragment;
        if (this.fragment != null) {
            this.fragment.attachActivity(this);
        }
    }

    public void setOnRequestPermissionInterface(PermissionRequestListener listener) {
        permissionListener = listener;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @SuppressLint("NewApi")
    public void showMessageDialog(String title, String message, final String ok,
                                  final String cancel, final Context context, final DialogClickListener listener) {
        // Nothing is shown once the activity is finishing, and the listener is never called.
        if (this.isFinishing()) {
            return;
        }

        final Builder builder = new Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // Back and outside touches do not close the dialog; only the buttons do.
        builder.setCancelable(false);

        // A null or empty label adds no button.
        if (!TextUtils.isEmpty(ok)) {
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Before the listener runs, the mShowing field declared in the dialog
                        // class's superclass is set to true by reflection. Any failure, such as
                        // NoSuchFieldException, is only printed and the listener is still called.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The positive button reports index 0 and the negative reports 1; the
                    // listeners in this class dismiss the dialog themselves.
                    listener.onClick(dialog, 0);
                }
            });
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onClick(dialog, 1);
                }
            });
        }
        // Below API 17 creating and showing the dialog is posted to the UI thread; from API 17 it
        // happens directly on the calling thread.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog ad = builder.create();
                    ad.show();
                    // Both button labels are set to black after show, once the buttons exist.
                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            });
        } else {
            AlertDialog ad = builder.create();
            ad.show();
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    public void showProcess(String info, @LayoutRes int layout, boolean cancelable) {
        // When finishing, nothing is shown. Otherwise the old dialog is hidden first, so only one
        // exists, and it uses the customProgreesDialog style.
        if (!this.isFinishing()) {
            hideProgress();
            progressDialog = new ProgressDialog(this, R.style.customProgreesDialog);
            progressDialog.setMessage(info);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
            // A layout of -1 keeps the stock ProgressDialog layout. A custom layout shows its
            // R.id.message text only when info is non-empty.
            if (layout != -1) {
                if (progressDialog != null) {
                    progressDialog.setContentView(layout);
                    if (!TextUtils.isEmpty(info)) {
                        TextView tv = progressDialog.findViewById(R.id.message);
                        if (tv != null) {
                            tv.setText(info);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    }

    public void showProgress(String info) {
        // Custom layout from R.layout.process_dialog_ios with the message, not cancelable.
        showProcess(info, R.layout.process_dialog_ios, false);
    }

    protected void showProgressRes(@StringRes int info) {
        showProgress(getStringRes(info));
    }

    /**
     * @param info   ：提示信息
     * @param cancelable ：进度是否可以取消
     */
    public void showProgress(String info, boolean cancelable) {
        // Uses the stock layout; cancelable sets whether the user can cancel it.
        showProcess(info, -1, cancelable);
    }

    /**
     * @param info   ：提示信息
     * @param cancelable ：进度是否可以取消
     */
    protected void showProgressResCancelable(@StringRes int info, boolean cancelable) {
        showProgress(getStringRes(info), cancelable);
    }


    protected void showLoading(boolean process) {
        if (process) {
            // true shows a cancelable loading dialog with the same custom layout; false hides any
            // progress dialog.
            showProcess(getString(R.string.txt_loading), R.layout.process_dialog_ios, true);
        } else {
            hideProgress();
        }
    }

    public void showToast(String info) {
        // Toasts go through DialogUtil, which cancelToast also uses.
        DialogUtil.getInstance().showToast(this, info);
    }

    public void showToast(@StringRes int info_id) {
        showToast(getStringRes(info_id));
    }

    public void cancelProgress() {
        // Each registered widget is told to cancel; onKeyUp calls this when a progress dialog was
        // up.
        if (this.widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.cancelProgress();
            }
        }
    }

    protected void cancelToast() {
        DialogUtil.getInstance().cancelToast();
    }


    /**
     * 权限检测
     */
    public void checkPermissions() {
        // Runtime checks apply from API 23. appStart runs only when both permissions are already
        // granted; otherwise they are requested with permissionRequestCode.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                // Both permissions are requested together, even if one is already granted.
                ActivityCompat.requestPermissions(CoreActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
            }
        } else {
            appStart();
        }
    }


    /**
     * 设置敏感权限
     */
    public void checkSpecifiedPermissions() {
        // The whole set is requested in one call with permissionRequestCode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] permissionArray = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS
            };
            ActivityCompat.requestPermissions(CoreActivity.this, permissionArray, permissionRequestCode);
        }
    }
}
