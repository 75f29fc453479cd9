/*
 * Gives activities a shared title bar, positioned toasts and a way back from a lost network
 * connection. Title widgets are found by ID on first use and kept in fields, so each setter first
 * runs an init method and then edits the view only if the layout has it. For the network flow,
 * netUnable asks to turn the network on. If the user agrees, startNetworkPolling schedules a
 * Runnable on a Handler that rechecks the presenter until it connects or runs out of tries, then
 * shows a settings dialog. The handler, pollTask and pollCount are the shared polling state, and
 * onDestroy clears them.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.core.res.R;
import base.core.presenter.BasePresenter;

import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.ui.DialogClickListener;
import com.app.ui.DialogUtil;

/**
 * 
 * 为页面的title布局中的单个控件添加事件：设置文本、图标、背景、显示、隐藏、监听
 * 
 */
@SuppressLint("Override")
public abstract class SimpleCoreActivity extends CoreActivity {
    /**
     * Root of the title bar, looked up lazily by setTitleBarColor and setTitleBarResource;
     * onPrepare uses its own local lookup and does not fill this field.
     */
    protected View titleLayout = null;
    protected TextView leftText = null;
    protected TextView rightText = null;
    protected ImageView leftIcon = null;
    protected ImageView rightIcon = null;
    /**
     * Shared by initLeftText and initLeftIcon, which both read it from the same view_top_left ID,
     * so whichever runs first sets it.
     */
    protected View leftLine = null;
    protected View rightLine = null;
    /**
     * Set only in onPrepare; until then every title setter below is a no-op.
     */
    protected TextView titleText = null;
    
    /**
     * Created on the first startNetworkPolling call; the no-argument Handler binds to the Looper
     * of the calling thread.
     */
    private Handler handler = null;
    private Runnable pollTask = null;
    /**
     * Number of failed connection checks in the current run; cancelPoll puts it back to 0.
     */
    private int pollCount = 0;

    /**
     * Cancelling first makes every start begin from a count of 0 with nothing queued; the handler
     * itself is reused once created.
     */
    private void initHandler() {
        cancelPoll();
        if (handler == null)
            handler = new Handler();
    }

    /**
     * 状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so the height then falls
        // back to 0 pixels.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * 显示确认对话框
     * 
     * @param titleResId  标题资源ID
     * @param messageResId  内容文本资源ID
     * @param confirmBtnResId   确认按钮文本资源ID
     * @param cancelBtnResId    取消按钮文本资源ID
     * @param context  context
     * @param listener  listener
     */
    private void showConfirmDialog(int titleResId, int messageResId, int confirmBtnResId, int cancelBtnResId, Context context,
            final DialogClickListener listener) {
        // Skips the dialog when the activity is already finishing, so a late poll result does not
        // try to show one.
        if (isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageResId);
        builder.setTitle(titleResId);
        // Back or an outside touch cannot close the dialog, so it only ends through one of the two
        // buttons below.
        builder.setCancelable(false);
        builder.setPositiveButton(confirmBtnResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so a listener that throws
                // still leaves it closed.
                dialog.dismiss();
                try {
                    // Reports 0 for confirm, whatever value Android passed in which; callers test
                    // for which == 0.
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancelBtnResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reports 1 for cancel; this call is not wrapped in try/catch like the confirm
                // path.
                listener.onClick(dialog, 1);
            }
        });
        final android.app.Dialog dialog =builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * 取消网络状态轮询
     */
    private void cancelPoll() {
        // Removing needs both objects; pollCount is reset even when nothing was queued.
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        pollCount = 0;
    }

    /**
     * 设置标题栏背景颜色
     * @param color
     */
    protected void setTitleBarColor(int color) {
        // If the layout has no layout_title view, the field stays null and the colour is not
        // applied.
        if (titleLayout == null)
            titleLayout = findViewById(R.id.layout_title);
        if (titleLayout != null)
            titleLayout.setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景ID
     * @param resourceId
     */
    protected void setTitleBarResource(int resourceId) {
        if (titleLayout == null)
            titleLayout = findViewById(R.id.layout_title);
        if (titleLayout != null)
            titleLayout.setBackgroundResource(resourceId);
    }

    /**
     * 设置标题上中间文本字体
     * @param fontSize
     * 标题字号，单位:sp
     * @param isBold
     * 标题是否加粗，true for bold, false for regular
     */
    protected void setTitleTextStyle(float fontSize, boolean isBold) {
        // TextView.setTextSize(float) reads the value as sp, so 18 gives 18 sp scaled by the
        // user's font setting.
        if (titleText != null) {
            titleText.setTextSize(fontSize);
            titleText.getPaint().setFakeBoldText(isBold);
        }

    }

    /**
     * 透明状态栏
     */
    protected void enableTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置返回监听
     * @param listener
     */
    protected void setTitleBackListener(View.OnClickListener listener) {
        // Back and close both go through setLeftIcon, so they share the left icon slot and the
        // later call replaces the drawable.
        setLeftIcon(R.drawable.icon_title_back, listener);
    }
    
    /**
     * 设置关闭监听
     * @param listener
     */
    protected void setTitleCloseListener(View.OnClickListener listener) {
        setLeftIcon(R.drawable.close_icon_white, listener);
    }
    /**
     * 设置刷新监听
     * @param listener
     */
    protected void setTitleRefreshListener(View.OnClickListener listener) {
        setRightIcon(R.drawable.refresh, listener);       
    }

    /**
     * 轮询网络状态
     * @param msgResId  当无网络时的提示信息的资源ID
     * @param maxCount  最大的轮询次数
     */
    protected void startNetworkPolling(final int msgResId, final int maxCount) {
        // The runnable is built only once per activity, so the msgResId and maxCount from the
        // first call stay in use on later calls until onDestroy clears pollTask. initHandler
        // removes any pending run and resets pollCount, so a second call restarts the count and
        // never stacks two loops.
        initHandler();
        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    // The presenter is fetched on every run; if it is null the run ends without
                    // reposting and polling stops with pollCount unchanged.
                    BasePresenter presenter = getPresenter();
                    if (presenter != null) {
                        if (presenter.isNetworkConnected()) {
                            // Success cancels first so no queued retry fires after
                            // onNetworkConnected.
                            cancelPoll();
                            showToast(R.string.net_unable_open_net_success);
                            onNetworkConnected();
                        } else {
                            pollCount++;
                            if (pollCount >= maxCount) {
                                cancelPoll();
                                // Clears the last "opening" toast so it does not cover the dialog.
                                cancelToast();
                                showConfirmDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting,
                                        R.string.btn_open_net_cancel, SimpleCoreActivity.this, new DialogClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 0 is the confirm button in showConfirmDialog's
                                                // mapping; cancel just closes.
                                                if (which == 0) {
                                                    openNetworkSettings();
                                                }
                                            }
                                        });
                            } else {
                                showToast(msgResId);
                                // Every failed check reposts itself after 1200 ms. With maxCount
                                // 10, checks run at 0, 1.2 s and so on up to 10.8 s; the tenth
                                // failure opens the settings dialog instead of another toast.
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        handler.postDelayed(pollTask, 0);
    }

    /**
     * 展示 居中的Toast
     * 
     * @param msg
     */
    protected void showCenterToast(String msg, int textColor, int backgroundColorResId) {
        // The three positioned toast methods differ only in the Gravity constant passed to
        // DialogUtil.
        DialogUtil.getInstance().showToast(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, textColor, backgroundColorResId);

    }

    /**
     * 展示 居下的Toast
     * 
     * @param msg
     */
    protected void showBottomToast(String msg) {
        // The one-argument forms pass -1 for both text colour and background.
        showBottomToast(msg, -1, -1);
    }

    /**
     * 展示 居下的Toast
     * 
     * @param msg  文本信息
     * @param textColor   文本颜色
     * @param backgroundColorResId  背景颜色ID
     */
    protected void showBottomToast(String msg, int textColor, int backgroundColorResId) {
        DialogUtil.getInstance().showToast(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, textColor, backgroundColorResId);

    }

    /**
     * 展示 居上的Toast
     * 
     * @param msg
     */
    protected void showTopToast(String msg) {
        showTopToast(msg, -1,-1);

    }
    
    /**
     * 展示 居上的Toast
     * 
     * @param msg  文本信息
     * @param textColor   文本颜色
     * @param backgroundColorResId  背景颜色ID
     */
    protected void showTopToast(String msg, int textColor, int backgroundColorResId) {
        DialogUtil.getInstance().showToast(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, textColor, backgroundColorResId);

    }
    
    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // The cast assumes txt_top_center is a TextView in every layout that has it.
        View txtTitle = findViewById(R.id.txt_top_center);
        if (txtTitle != null)
            titleText = (TextView) txtTitle;
        // 按主题色设置标题的背景颜色
        View titleBar = findViewById(R.id.layout_title);
        if (titleBar != null) {
            // Applied only when a theme config exists and its colour string is non-empty;
            // Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException on
            // anything it cannot parse.
            if (RuntimeData.getInstance().getThemeConfig() != null
                    && !TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())) {
                titleBar.setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
            }
        }
    }

    /**
     * 跳转到网络设置界面
     */
    @Override
    protected void openNetworkSettings() {
        Intent intent = null;
        // API 11 and above use the public ACTION_WIRELESS_SETTINGS action; older releases name the
        // Settings component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    /**
     * 隐藏左侧文本
     */
    protected void hideLeftText() {
        if (leftText != null) {
            leftText.setVisibility(View.GONE);
        }
    }

    public TextView getBtnRight() {
        return rightText;
    }

    public ImageView getIvRight() {
        return rightIcon;
    }

    public Drawable getLeftBackgroudDrawable() {
        if (leftText != null) {
            return leftText.getBackground();
        }
        return null;
    }

    public Drawable getRightBackgroudDrawable() {
        if (rightText != null) {
            return rightText.getBackground();
        }
        return null;
    }

    public Drawable getTitleBackgroudDrawable() {
        if (titleText != null) {
            return titleText.getBackground();
        }
        return null;
    }

    /**
     * 隐藏右侧文本
     */
    protected void hideRightText() {
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the view up only while leftText is null, so a layout without btn_top_left repeats the
     * lookup on each call.
     */
    protected void initLeftText() {
        if (leftText == null) {
            View btnLeft = findViewById(R.id.btn_top_left);
            if (btnLeft != null) {
                leftText = (TextView) btnLeft;
                leftLine = findViewById(R.id.view_top_left);
            }

        }

    }

    protected void initLeftIcon() {
        if (leftIcon == null) {
            View btnLeft = findViewById(R.id.iv_top_left);
            if (btnLeft != null) {
                leftIcon = (ImageView) btnLeft;
                leftLine = findViewById(R.id.view_top_left);
            }

        }

    }

    /**
     * Unlike the left-side init methods, this has no null guard and runs findViewById again on
     * every call.
     */
    protected void initRightText() {
        View btnRight = findViewById(R.id.btn_top_right);
        if (btnRight != null) {
            rightText = (TextView) btnRight;
            rightLine = findViewById(R.id.view_top_right);
        }

    }

    protected void initRightIcon() {
        View btnRight = findViewById(R.id.iv_top_right);
        if (btnRight != null) {
            rightIcon = (ImageView) btnRight;
            rightLine = findViewById(R.id.view_top_right);
        }

    }

    /**
     * Does nothing while the presenter reports a connection, or when getPresenter returns null as
     * in this base class. On confirm it asks the presenter to open the network and polls up to 10
     * times; on cancel it only closes the dialog.
     */
    public void netUnable() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            if (presenter.isNetworkConnected())
                return;
            hideProgress();
            showConfirmDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this,
                    new DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // getPresenter is called again here instead of reusing the local,
                                // so a subclass that swaps presenters gets the current one.
                                getPresenter().openNetwork();
                                startNetworkPolling(R.string.net_unable_opening_net, 10);
                            }
                        }
                    });
        }
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * Subclasses return their presenter to turn on netUnable and network polling; with null both
     * do nothing.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Called from the poll Runnable on the handler's thread after the success toast; the default
     * does nothing.
     */
    protected void onNetworkConnected() {

    }

    /**
     * 设置标题左边的图标
     * 
     * @param backroudResourceId
     */
    protected void setLeftIcon(int backroudResourceId, View.OnClickListener listener) {
        // The listener goes to both the icon and leftLine, so a tap on either fires it. A null
        // listener keeps any listener set earlier.
        initLeftIcon();
        if (leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setBackgroundResource(backroudResourceId);
            if (listener != null) {
                leftIcon.setOnClickListener(listener);
                leftLine.setOnClickListener(listener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancelPoll must run before handler and pollTask are nulled, because it needs both to
        // remove the pending callback. Otherwise a queued poll could still fire and show a toast
        // or dialog after destroy.
        super.onDestroy();
        cancelPoll();
        titleLayout = null;
        leftText = null;
        rightText = null;
        leftLine = null;
        rightLine = null;
        titleText = null;
        handler = null;
        pollTask = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after the superclass has resumed.
        AppRouter.resumeRouting();
    }

    /**
     * 设置标题左边的按钮
     * 
     * @param textResId
     */
    protected void setLeftText(int textResId) {
        // Resolves the string and falls through to setLeftText(String, null), so only text and
        // visibility change.
        setLeftText(getStringRes(textResId));
    }
    
    /**
     * 设置左侧文本并且设置点击监听
     * 
     * @param textResId
     * 
     * @param listener
     *            文本监听
     */
    protected void setLeftText(int textResId, View.OnClickListener listener) {
        setLeftText(getStringRes(textResId), listener);
    }
    
    /**
     * 设置标题左边的按钮
     * 
     * @param text
     */
    protected void setLeftText(String text) {
        setLeftText(text, null);
    }

    /**
     * 设置请求数据失败
     */
    public void requestDataFail(String message) {
        hideProgress();
        // With a null or empty message this only hides the progress indicator.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * 设置左侧文本并且设置点击监听
     * 
     * @param text
     * 
     * @param listener
     *            文本监听
     */
    protected void setLeftText(String text, View.OnClickListener listener) {
        // Shows the text view even if it was hidden by hideLeftText, and replaces its text on each
        // call.
        initLeftText();
        if (leftText != null) {
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(text);
            if (listener != null) {
                leftText.setOnClickListener(listener);
                leftLine.setOnClickListener(listener);
            }
        }
    }

    /**
     * Does not call initLeftText, so it has an effect only after a setLeftText call has found the
     * view.
     */
    public void setLeftBackgroudResourceId(int backgroundResourceId) {
        if (leftText != null) {
            leftText.setBackgroundResource(backgroundResourceId);
        }

    }

    public void setRightBackgroudResourceId(int backgroundResourceId) {
        if (rightText != null) {
            rightText.setBackgroundResource(backgroundResourceId);
        }

    }

    @Override
    public void setTitle(int titleId) {
        // Overrides Activity.setTitle and writes only to the custom title view, not the window
        // title.
        if (titleText != null) {
            titleText.setText(titleId);
        }
    }

    public void setTitleBackgroudResourceId(int backgroundResourceId) {
        if (titleText != null) {
            titleText.setBackgroundResource(backgroundResourceId);
        }

    }
    
    @Override
    public void setTitleColor(int textColor) {
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }

    }

    @Override
    public void showToast(int resId) {
        // Every toast raised by resource ID, including the polling toasts, ends up as a centred
        // toast through showToast(String).
        showToast(getResources().getString(resId));
    }

    /**
     * 设置标题右边的按钮
     * 
     * @param backroudResourceId
     */
    protected void setRightIcon(int backroudResourceId, View.OnClickListener listener) {
        initRightIcon();
        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setBackgroundResource(backroudResourceId);
            if (listener != null) {
                rightIcon.setOnClickListener(listener);
                rightLine.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置标题右边的按钮
     * 
     * @param textResId
     */
    protected void setRightText(int textResId) {
        setRightText(getStringRes(textResId));
    }
    
    /**
     * 设置右侧文本并且设置监听
     * 
     * @param textResId
     *            右侧文本id
     * @param colorResId
     *            右侧文本颜色资源ID
     * @param fontSize
     *            右侧文本字体大小，单位:sp
     * @param listener
     *            右侧文本监听
     */
    protected void setRightTextWithStyle(int textResId, int colorResId, int fontSize, View.OnClickListener listener) {
        // Font size is set explicitly in sp, so 14 shows as 14 sp. The colour comes from a colour
        // resource, and bold is turned off even if setTitleTextStyle bolded other views.
        setRightText(getStringRes(textResId), listener);
        rightText.setTextColor(getResources().getColor(colorResId));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        rightText.getPaint().setFakeBoldText(false);
    }

    /**
     * 设置右侧文本并且设置监听
     * 
     * @param textResId
     *            
     * @param listener
     *            右侧文本监听
     */
    protected void setRightText(int textResId, View.OnClickListener listener) {
        setRightText(getStringRes(textResId), listener);
    }

    /**
     * 设置右侧文本
     * 
     * @param text
     *            右侧文本
     */
    protected void setRightText(String text) {
        setRightText(text, null);
    }
    
    /**
     * 设置右侧文本监听
     * 
     * @param text
     *            右侧文本
     * @param listener
     *            右侧文本监听
     */
    protected void setRightText(String text, View.OnClickListener listener) {
        // A null listener keeps any listener already attached to the right text and its divider.
        initRightText();
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
            if (listener != null) {
                rightText.setOnClickListener(listener);
                rightLine.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右侧字体样式
     * 
     * @param color
     *            文本字体颜色
     * @param fontSize
     *            文本字体大小
     */
    protected void setRightTextStyle(int color, float fontSize) {
        // Expects rightText to have been found by an earlier setRightText call; color here is a
        // colour value, not a resource ID.
        rightText.setTextColor(color);
        rightText.setTextSize(fontSize);
        rightText.getPaint().setFakeBoldText(false);
    }
    
    /**
     * Overload for plain strings, with the same null guard as setTitle(int).
     */
    public void setTitle(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    @Override
    public void showToast(String text) {
        // Centred placement with -1 for both colour arguments, the same defaults as the
        // one-argument top and bottom forms.
        showCenterToast(text, -1, -1);
    }

    public void startRequestData(){
        
    }
}
