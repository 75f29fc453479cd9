/*
 * Base activity for expandable-list screens that adds a custom title bar and a network-recovery
 * flow on top of CoreExpandableListActivity. The title-bar controls are left and right text
 * buttons, left and right icons with the click areas beside them, and a centre title; setters find
 * them with findViewById and keep the references. netUnable asks the presenter from
 * getNetworkState whether the network is up and, if not, offers to open it. Accepting starts a
 * Handler loop that re-checks every 1200 ms until the network comes back (onNetConnected) or a
 * retry limit is hit, which offers system network settings instead. Toasts go through DialogUtil
 * with a gravity per variant. getNetworkState returns null here, so the network flow does nothing
 * unless a subclass overrides it.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import lib.core.main.R;
import base.core.presenter.BasePresenter;

import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.ui.DialogClickListener;
import com.app.ui.DialogUtil;

public abstract class SimpleCoreExpandableListActivity extends CoreExpandableListActivity {

    //region [ 成员变量 ]

    protected View titleLayout = null;
    /**
     * Stays null until an ensure or set method finds the matching view in the current layout; most
     * setters skip their work while it is null.
     */
    protected TextView leftButton = null;
    protected TextView rightButton = null;
    protected ImageView leftImageView = null;
    protected ImageView rightImageView = null;
    /**
     * Click areas beside the left and right controls; they get the same listener as their button
     * or icon, so a tap on either runs it.
     */
    protected View leftLine = null;
    protected View rightLine = null;
    protected TextView titleView = null;

    //endregion

    //region [ 函数：确保 ] -- ensure...

    private Handler handler = null;
    //确保handler不为NULL
    private void ensureHandler() {
        // Cancelling first removes any queued check and resets the counter to 0, so each
        // startNetCheck counts its attempts from zero.
        cancelNetCheck();
        if (this.handler == null) {
            this.handler = new Handler();
        }
    }

    /**
     * Created on the first startNetCheck and reused afterwards; it captures msgID and maxTimes
     * from that first call, and later calls keep those values.
     */
    private Runnable netCheckRunnable = null;
    /**
     * Failed checks in the current polling round; cancelNetCheck resets it to 0.
     */
    private int netCheckCount = 0;
    /**
     * Reports the user's choice to listener as 0 for the positive button and 1 for the negative;
     * nothing is shown once the activity is finishing.
     */
    private void showConfirmDialog(int titleID, int msgID, int ok, int cancel, Context context, final DialogClickListener listener) {
        if (isFinishing())
            return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgID);
        builder.setTitle(titleID);
        // With cancelable off, back and outside taps do not close the dialog, so the user has to
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Exceptions thrown by the listener are caught and printed only on the positive
                // path; on the negative path they propagate.
                try {
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        Dialog promptDialog = builder.create();
        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        promptDialog.show();

    }

    //endregion

    //region [ 函数：取消 ] -- cancel...

    //取消网络检测
    private void cancelNetCheck() {
        // Also works before startNetCheck has run: with no handler or runnable, only the counter
        // is reset.
        if (this.handler != null && this.netCheckRunnable != null) {
            this.handler.removeCallbacks(this.netCheckRunnable);
        }
        this.netCheckCount = 0;
    }

    //endregion

    //region [ 函数：设置 ] -- set...

    //更改右侧文字的字体
    protected void setRightTextStyle(int color, float size) {
        // No null check: rightButton must already be set by ensureRightButton or setRightText. The
        // size is in TextView's default unit, sp.
        rightButton.setTextColor(color);
        rightButton.setTextSize(size);
        rightButton.getPaint().setFakeBoldText(false);
    }

    protected void setTitleBackgroundColor(int color) {
        // Looks up layout_title on first use and keeps it; if the layout has no such view, the
        // call does nothing.
        if (titleLayout == null) {
            titleLayout = findViewById(R.id.layout_title);
        }
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(color);
        }
    }

    protected void setTitleBackgroundResource(int resId) {
        if (titleLayout == null) {
            titleLayout = findViewById(R.id.layout_title);
        }
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(resId);
        }
    }

    protected void setTitleTextStyle(float size, boolean isBold) {
        if (titleView != null) {
            titleView.setTextSize(size);
            // Fake bold is drawn by the paint, so it thickens the current font without needing a
            // bold typeface.
            titleView.getPaint().setFakeBoldText(isBold);
        }
    }

    protected void enableTranslucentStatus(){
            // FLAG_TRANSLUCENT_STATUS only exists from KitKat (API 19); older versions keep the
            // opaque status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            }
    }

    //endregion

    //region [ 函数：确保 ] -- ensure...

    protected void ensureLeftButton() {
        // The left controls are looked up once and kept; leftLine is looked up only when the
        // matching control exists.
        if (this.leftButton == null) {
            View v = findViewById(R.id.btn_top_left);
            if (v != null) {
                this.leftButton = (TextView) v;
                this.leftLine = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void ensureLeftImage() {
        if (this.leftImageView == null) {
            View v = findViewById(R.id.iv_top_left);
            if (v != null) {
                this.leftImageView = (ImageView) v;
                this.leftLine = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void ensureRightButton() {
        // Unlike the left side, the right controls are looked up again on every call, replacing
        // the kept reference.
        View v = findViewById(R.id.btn_top_right);
        if (v != null) {
            this.rightButton = (TextView) v;
            this.rightLine = findViewById(R.id.view_top_right);
        }
    }

    protected void ensureRightImage() {
        View v = findViewById(R.id.iv_top_right);
        if (v != null) {
            this.rightImageView = (ImageView) v;
            this.rightLine = findViewById(R.id.view_top_right);
        }
    }
    //endregion

    //region [ 函数：网络不可用 ]

    //当前网络不可用，是否打开网络设置
    public void netUnable() {
        // A null presenter (the default here) or an available network means there is nothing to
        // prompt for.
        BasePresenter presenter = getNetworkState();
        if (presenter == null || presenter.isNetworkAvailable()) {
            return;
        }
        hideProgress();
        this.showConfirmDialog(R.string.dialog_title_err_net,
                R.string.net_unable,
                R.string.btn_open_net,
                R.string.btn_open_net_cancel, this, new DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 is the positive button; cancel (1) only closes the dialog. After the
                        // presenter is asked to open the network, up to 10 checks follow.
                        if (which == 0) {
                            getNetworkState().openNetwork();
                            startNetCheck(R.string.net_unable_opening_net, 10);
                        }
                    }
                });
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    //打开手机网络设置界面的通用方法
     @Override
     protected void openNetworkSettings() {
        Intent intent;
         // Above API 10 the public wireless-settings action is used; on API 10 and below the
         // Settings app's WirelessSettings screen is named by explicit component and opened with
         // the VIEW action.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
             // 跳转到无线网络或网络设置界面
             intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
         } else {
             intent = new Intent();
             ComponentName comp = new ComponentName("com.android.settings",
                     "com.android.settings.WirelessSettings");
             intent.setComponent(comp);
             intent.setAction("android.intent.action.VIEW");
         }
         startActivity(intent);
    }

    //endregion

    //region [ 函数：启动网络检测 ] -- start...

    //启动网络检测
    protected void startNetCheck(final int msgID, final int maxTimes) {
        ensureHandler();
        if (this.netCheckRunnable == null) {
            // The runnable posts itself again after each failure, so only one chain of checks is
            // queued. With maxTimes 10, failures 1 to 9 each show msgID and wait 1200 ms; the 10th
            // failure stops, hides loading and offers settings, about 9 × 1200 = 10800 ms after
            // the first check.
            this.netCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    BasePresenter presenter = getNetworkState();
                    // A null presenter ends the loop without rescheduling; the counter keeps its
                    // value until the next cancel.
                    if (presenter == null) {
                        return;
                    }
                    if (presenter.isNetworkAvailable()) {
                        // Cancelling resets the counter and removes any queued copy before the
                        // success hook runs.
                        cancelNetCheck();
                        showToast(R.string.net_unable_open_net_success);
                        onNetConnected();
                    } else {
                        netCheckCount++;
                        if (netCheckCount >= maxTimes) {
                            cancelNetCheck();
                            hideLoading();
                            showConfirmDialog(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel, SimpleCoreExpandableListActivity.this,
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == 0) {//打开本地网络设置界面
                                                openNetworkSettings();
                                            }
                                        }
                                    });
                        } else {
                            showToast(msgID);
                            handler.postDelayed(this, 1200L);
                        }
                    }
                }
            };
        }
        // Even with a delay of 0, the first check runs on a later pass of the handler's message
        // loop, not inside this call.
        this.handler.postDelayed(this.netCheckRunnable, 0L);
    }

    //endregion

    //region [ 函数：显示 ] -- show...

    protected void showCenterToast(String msg, final int width, final int duration){
        // Width and duration go straight to DialogUtil; the overloads without them pass -1 for
        // both.
        DialogUtil.getInstance().show(SimpleCoreExpandableListActivity.this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, width, duration);
    }

    protected void showBottomToast(String msg){
        showBottomToast(msg, -1, -1);
    }

    protected void showBottomToast(String msg, final int width, final int duration){
        DialogUtil.getInstance().show(SimpleCoreExpandableListActivity.this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, width, duration);
    }

    protected void showTopToast(String msg){
        showTopToast(msg, -1, -1);
    }

    protected void showTopToast(String msg, final int width, final int duration){
        DialogUtil.getInstance().show(SimpleCoreExpandableListActivity.this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, width, duration);
    }

    /**
     * Empty hooks for subclasses. While getNetworkState returns null, netUnable returns at once
     * and each queued check exits without rescheduling.
     */
    public void startRequestData() {
    }
    //网络已连接
    protected void onNetConnected() {
    }
    //获取网络状态信息接口
    @Override
    protected BasePresenter getNetworkState(){
        return null;
    }
    //endregion

    //region [ 父类函数 ]

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // txt_top_center is optional; without it, setTitle and the title style and background
        // methods do nothing.
        View titleTV = findViewById(R.id.txt_top_center);
        if (titleTV != null) {
            this.titleView = (TextView) titleTV;
        }

        // The theme colour is applied only when a title bar exists and the configured string is
        // non-empty; Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (findViewById(R.id.layout_title)!=null && RuntimeData.getInstance().getThemeConfig()!=null && !TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())){
            findViewById(R.id.layout_title).setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //获取实例以确保其已创建
        AppRouter.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is cancelled before the handler and runnable are dropped, so no queued check
        // runs against the destroyed activity.
        cancelNetCheck();
        this.titleLayout = null;
        this.leftButton = null;
        this.rightButton = null;
        this.leftLine = null;
        this.rightLine = null;
        this.titleView = null;
        this.handler = null;
        this.netCheckRunnable = null;
    }
    //endregion

    //region [ Get/Set ]

    public Drawable getLeftBackgroudDrawable() {
        // Returns null until ensureLeftButton or setLeftText has found the left button.
        if (this.leftButton != null) {
            return leftButton.getBackground();
        }
        return null;
    }

    public Drawable getRightBackgroudDrawable() {
        if (this.rightButton != null) {
            return rightButton.getBackground();
        }
        return null;
    }

    public Drawable getTitleBackgroudDrawable() {
        // Reads the background of the centre title text, not of the whole title bar.
        if (this.titleView != null) {
            return titleView.getBackground();
        }
        return null;
    }

    public void setLeftBackgroudResourceId(int id) {
        if (this.leftButton != null) {
            leftButton.setBackgroundResource(id);
        }
    }

    public void setTitleBackgroudResourceId(int id) {
        if (this.titleView != null) {
            titleView.setBackgroundResource(id);
        }
    }

    public void setRightBackgroudResourceId(int id) {
        if (this.rightButton != null) {
            rightButton.setBackgroundResource(id);
        }
    }

    /**
     * Null until setRightText, setRightIcon or ensureRightButton has found the view in the layout.
     */
    public TextView getBtnRight() {
        return this.rightButton;
    }

    public ImageView getIvRight() {
        return this.rightImageView;
    }

    protected void hideRightText() {
        if (this.rightButton != null) {
            this.rightButton.setVisibility(View.GONE);
        }
    }

    protected void hideLeftText() {
        if (this.leftButton != null) {
            this.leftButton.setVisibility(View.GONE);
        }
    }

    //endregion

    //region [ 函数：设置 ] -- set...

    @Override
    public void setTitle(int titleID) {
        // Overrides Activity.setTitle to write into the custom title bar instead of the window
        // title.
        if (this.titleView != null) {
            titleView.setText(titleID);
        }
    }

    protected void setLeftText(int textID) {
        setLeftText(getResString(textID));
    }

    protected void setLeftText(int textID, View.OnClickListener l) {
        setLeftText(getResString(textID), l);
    }

    protected void setLeftText(String text) {
        setLeftText(text, null);
    }

    protected void setLeftText(String text, View.OnClickListener l) {
        // A null listener leaves any listener set earlier in place; only the text and visibility
        // change.
        ensureLeftButton();
        TextView btn = this.leftButton;
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            if (l != null) {
                btn.setOnClickListener(l);
                // Relies on leftLine having been found together with the button in
                // ensureLeftButton.
                this.leftLine.setOnClickListener(l);
            }
        }
    }

    protected void setLeftIcon(int imageResourceId, View.OnClickListener l) {
        ensureLeftImage();
        ImageView btn = this.leftImageView;
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            // The icon is set as the view's background, not its image source, so it stretches to
            // the view's bounds.
            btn.setBackgroundResource(imageResourceId);
            if (l != null) {
                btn.setOnClickListener(l);
                this.leftLine.setOnClickListener(l);
            }
        }
    }

    protected void setRightText(int textID) {
        setRightText(getResString(textID));
    }

    /**
     * txtSize is in dp. setRightTextStyle takes a resolved colour and a size in the default sp
     * unit.
     */
    protected void setRightTextStyled(int textID, int colorResId, int txtSize, View.OnClickListener l) {
        // setRightText looks up and shows the button first; the styling lines below need it to be
        // non-null.
        setRightText(getResString(textID), l);
        rightButton.setTextColor(getResources().getColor(colorResId));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
        rightButton.getPaint().setFakeBoldText(false);
    }

    protected void setRightText(int textID, View.OnClickListener l) {
        setRightText(getResString(textID), l);
    }

    protected void setRightText(String text) {
        setRightText(text, null);
    }

    protected void setRightText(String text, View.OnClickListener l) {
        ensureRightButton();
        TextView btn = this.rightButton;
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            if (l != null) {
                btn.setOnClickListener(l);//点击右侧
                this.rightLine.setOnClickListener(l);
            }
        }
    }

    protected void setRightIcon(int imageResourceId, View.OnClickListener l) {
        ensureRightImage();
        ImageView btn = this.rightImageView;
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(imageResourceId);
            if (l != null) {
                btn.setOnClickListener(l);
                this.rightLine.setOnClickListener(l);
            }
        }
    }

    protected void setLeftBackListener(View.OnClickListener l) {
        // Each shortcut picks a fixed mipmap icon and passes it on to setLeftIcon or setRightIcon.
        setLeftIcon(R.mipmap.icon_title_back, l);
    }
    protected void setRightCloseListener(View.OnClickListener l) {
        setRightIcon(R.mipmap.close_icon_white, l);
    }

    protected void setRightRefreshListener(View.OnClickListener l) {
        setRightIcon(R.mipmap.refresh, l);
    }

    @Override
    public void showToast(String text) {
        // Every toast from this class and its subclasses is centred, with -1 for width and
        // duration as in the short overloads.
        showCenterToast(text, -1, -1);
    }

    @Override
    public void showToast(int id) {
        showToast(this.getResources().getString(id));
    }

    public void requestDataFail(String message) {
        // A null or empty message only hides progress, because TextUtils.isEmpty treats both cases
        // alike.
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    public void setTitle(String text) {
        if (this.titleView != null) {
            titleView.setText(text);
        }
    }

    //endregion
}
