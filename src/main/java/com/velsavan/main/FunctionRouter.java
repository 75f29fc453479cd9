package com.velsavan.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import module.ad.core.event.AdEvent;
import base.lib.callback.ShareEventHandler;
import module.app.form.GasDetailForm;
import lib.common.form.LocationForm;
import lib.common.form.ReminderForm;
import module.reward.video.listener.RewardVideoListener;
import module.reward.video.loader.RewardVideoLoader;
import module.reward.video.model.AdErrorInfo;
import module.reward.video.model.RewardVideoRequest;
import module.social.common.ShareManager;
import module.social.common.SignInToastDialog;
import module.social.login.ThirdLoginManager;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.impl.ApiControllerImpl;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.ShareParmes;
import com.app.model.protocol.AdActionForm;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.RemindersB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.receiver.ActivityStack;
import com.app.ui.CameraWifiCheckActivity;
import com.app.ui.DialogUtil;
import com.app.util.LogUtil;
import com.google.gson.Gson;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrovan.activity.AddFriendActvity;
import com.selrovan.activity.AppDefendFriendActivity;
import com.selrovan.activity.ArticleActivity;
import com.selrovan.activity.BatteryRemindActivity;
import com.selrovan.activity.EditProfileActivity;
import com.selrovan.activity.EmergencyActivity;
import com.selrovan.activity.FriendActivity;
import com.selrovan.activity.LocationAppointFriendActivity;
import com.selrovan.activity.MessageActivity;
import com.selrovan.activity.RemindDatePageActivity;
import com.selrovan.activity.ReminderAndDefendActivity;
import com.selrovan.activity.RemindsyActivity;
import com.selrovan.activity.RemindsyImportActivity;
import com.selrovan.activity.SetUpActivity;
import com.selrovan.activity.TaskActivity;
import com.selrovan.activity.ThirdAuthActivity;
import com.selrovan.activity.TrackSearchActivity;
import com.selrovan.activity.UserLocationActivity;

import java.util.Stack;

public class FunctionRouter extends BaseFunctionRouterImpl {

    /**
     * Returns false for every push, so this router claims none of them.
     */
    @Override
    public boolean handlePush(PushP push) {
        return false;
    }

    @Override
    public boolean openSchemeUrl(String api) {
        if (api.startsWith("app://weixin/auth")) {
            LogUtil.print("XX", "调微信");
            loginWithWeixin();
            return true;
        }
        return super.openSchemeUrl(api);
    }

    /**
     * This override and the other empty ones below do nothing and do not call super, so any
     * base-class behaviour for these callbacks is replaced.
     */
    @Override
    public void onLogin() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResumeState() {
    }

    @Override
    public void onDestroyState() {
    }

    @Override
    public void onNotify(String type, String description, int unread_number, String text) {
    }

    @Override
    public void onProfileComplete() {
    }

    @Override
    public void onProfileIncomplete() {
    }

    @Override
    public void onDeviceConnected(String toastString) {
    }

    @Override
    public void onWifiConfigured(String name) {
    }

    @Override
    public void startShare() {
        // Starts the share flow on whatever activity RuntimeData reports as current at the moment
        // of the call.
        ShareManager.getInstance().start(RuntimeData.getInstance().getCurrentActivity());
    }

    @Override
    public void onRouterForm(RouterForm routerForm) {
    }

    @Override
    public void onSignResult(Object signResult) {
    }

    @Override
    public void onRestart() {
    }

    /**
     * Runs the base startPage first, then opens ThirdAuthActivity and finishes every activity on
     * the stack except instances of MainActivity.
     */
    @Override
    public void startPage(String token, String from) {
        super.startPage(token, from);
        // The stack is read before the auth page is opened; a null stack skips the finishing loop
        // and leaves every page open.
        Stack<Activity> activities = ActivityStack.getActivities();
        openActivity(ThirdAuthActivity.class);
        if (null != activities) {
            for (Activity activity : activities) {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Unlike startPage, this skips super and keeps only ThirdAuthActivity instances alive, so
     * MainActivity is finished too; a null stack leaves everything open.
     */
    @Override
    public void openLogin() {
        Stack<Activity> activities = ActivityStack.getActivities();
        openActivity(ThirdAuthActivity.class);
        if (null != activities) {
            for (Activity activity : activities) {
                if (!(activity instanceof ThirdAuthActivity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every activity that ActivityStack reports, with no exceptions, and does nothing
     * when the stack is null.
     */
    @Override
    public void finishAllActivities() {
        Stack<Activity> activities = ActivityStack.getActivities();
        if (null != activities) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onNetworkChanged(boolean connected) {
    }

    @Override
    public void onUserInfoChanged() {
    }

    @Override
    public void onMessageRefresh() {
    }

    /**
     * Returns null for every call, so callers get no activity class from this router.
     */
    @Override
    public Class<? extends Activity> getActivityClass() {
        return null;
    }

    /**
     * Shares only to WeChat: when WeChat is not installed a tip dialog is shown, otherwise the
     * details are shared and the outcome is forwarded to reportShareResult. A null shareDetailsP
     * is ignored.
     */
    @Override
    public void share(ShareDetailsP shareDetailsP) {
        if (shareDetailsP != null) {
            if (!ThirdManager.getInstance().installApp(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
                DialogUtil.getInstance().showTip(RuntimeData.getInstance().getCurrentActivity(), "请先安装此app!");
            } else {
                ThirdManager.getInstance().shareInfo(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN, shareDetailsP, new ShareListener() {
                    @Override
                    public void shareReport(int type, int code, int share_id) {
                        reportShareResult(type, code, share_id);
                    }
                });
            }
        }
    }

    /**
     * Exact matches (equals) and prefix matches (startsWith) are mixed in one chain; a new route
     * must be placed so that no earlier prefix already claims it, because only the first matching
     * branch runs.
     */
    @Override
    public void dispatchAction(String action, String from, ShareEventHandler handler) {
        // When MessageActivity is already the current page, the action string is posted on the
        // default EventBus for that page instead of opening another one; otherwise the page is
        // opened.
        if (action.equals("app://friends/new")) {//有新加好友
            if (RuntimeData.getInstance().getCurrentActivity() != null && RuntimeData.getInstance().getCurrentActivity() instanceof MessageActivity) {
                org.greenrobot.eventbus.EventBus.getDefault().post("app://friends/new");
            } else {
                openActivity(MessageActivity.class);
            }
        } else if (action.equals("app://system_messages")) {
            // Same pattern as the new-friend route, with the system-messages string as the posted
            // event.
            if (RuntimeData.getInstance().getCurrentActivity() != null && RuntimeData.getInstance().getCurrentActivity() instanceof MessageActivity) {
                org.greenrobot.eventbus.EventBus.getDefault().post("app://system_messages");
            } else {
                openActivity(MessageActivity.class);
            }
        } else if (action.equals("app://my_track")) {//我的足迹
            // Logged-out users go to the login page through startPage with the current sid; the
            // settings route below passes an empty token instead.
            if (AppController.getInstance().isLogin()) {
                openActivity(TrackSearchActivity.class);
            } else {
                startPage(RuntimeData.getInstance().getSid(), "");
            }
        } else if (action.equals("app://friends/add")) {//添加好友
            openActivity(AddFriendActvity.class);
        } else if (action.equals("app://set_up")) {//系统设置
            if (AppController.getInstance().isLogin()) {
                openActivity(SetUpActivity.class);
            } else {
                startPage("", "");
            }
        } else if (action.equals("app://set_permission")) {
            // Opens the system location-source settings screen from the current activity, which
            // must be non-null here because it is used without a check.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
        } else if (action.equals("app://sos")) {//紧急求助
            openActivity(EmergencyActivity.class);
        } else if (action.equals("app://api/gases/list")) {//首页的加油站
            // The home tab event is posted only when RuntimeData.isCheckVersion() is true;
            // otherwise this route does nothing here.
            if (RuntimeData.getInstance().isCheckVersion())
                org.greenrobot.eventbus.EventBus.getDefault().post("event_home_tab_position_1");
        } else if (action.equals("app://shares/detail")) {
            // Requests invite share details (source "invite", type 1) and, on success, shares them
            // to WeChat in the same way share() does.
            ShareParmes shareParmes = new ShareParmes();
            shareParmes.share_source = "invite";
            shareParmes.type = 1;
            AppController.getInstance().getShareDetail(shareParmes, new DataCallback<ShareDetailsP>() {
                @Override
                public void dataCallback(ShareDetailsP shareDetailsP) {
                    if (shareDetailsP != null) {
                        if (shareDetailsP.isErrorNone()) {
                            if (!ThirdManager.getInstance().installApp(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
                                DialogUtil.getInstance().showTip(RuntimeData.getInstance().getCurrentActivity(), "请先安装此app!");
                            } else {
                                ThirdManager.getInstance().shareInfo(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN, shareDetailsP, new ShareListener() {
                                    @Override
                                    public void shareReport(int type, int code, int share_id) {
                                        reportShareResult(type, code, share_id);
                                    }
                                });
                            }
                        } else if (shareDetailsP.getError() == -100) {
                            // Error code -100 sends the user to startPage with the sid returned in
                            // the response; other errors and a null response are ignored.
                            startPage(shareDetailsP.getSid(), "");
                        }
                    }
                }
            });
        } else if (action.startsWith("app://cars/detail?gas_id=")) {//加油站详情
            Uri uri = Uri.parse(action);
            String gas_id = uri.getQueryParameter("gas_id");
            GasDetailForm gasDetailForm = new GasDetailForm();
            gasDetailForm.setGasId(Integer.parseInt(gas_id));
            gasDetailForm.setOil_no(uri.getQueryParameter("oil_no"));
        } else if (action.equals("app://api/gases/order_list")) {
            //订单列表不在此处理
        } else if (action.equals("app://api/gases/privilege")) {//加油优惠
            if (RuntimeData.getInstance().isCheckVersion())
                org.greenrobot.eventbus.EventBus.getDefault().post("event_home_tab_position_2");
        } else if (action.startsWith("app://api/reminder/apply_user_list")) {//申请定制人/爱护家人
            // getQueryParameter returns null when timed_reminder_id is absent, and that null is
            // stored in the form unchanged; the next two routes follow the same pattern with
            // different target pages.
            ReminderForm reminderForm = new ReminderForm();
            reminderForm.timedReminderId = Uri.parse(action).getQueryParameter("timed_reminder_id");
            openActivityWithForm(AppDefendFriendActivity.class, reminderForm);
        } else if (action.startsWith("app://api/reminder/power_low_list?timed_reminder_id=")) {//电量提醒
            ReminderForm reminderForm = new ReminderForm();
            reminderForm.timedReminderId = Uri.parse(action).getQueryParameter("timed_reminder_id");
            openActivityWithForm(BatteryRemindActivity.class, reminderForm);
        } else if (action.startsWith("app://api/reminder/position_list?timed_reminder_id=")) {//指定好友出行提醒
            ReminderForm reminderForm = new ReminderForm();
            reminderForm.timedReminderId = Uri.parse(action).getQueryParameter("timed_reminder_id");
            openActivityWithForm(LocationAppointFriendActivity.class, reminderForm);
        } else if (action.startsWith("app://api/reminder/tip_list?timed_reminder_id")) {//提醒事页面
            // Copies id, image, name and type from the query into a RemindersB for
            // RemindsyActivity; missing parameters become null fields.
            Uri uri = Uri.parse(action);
            String timed_reminder_id = uri.getQueryParameter("timed_reminder_id");
            String image = uri.getQueryParameter("image");
            String name = uri.getQueryParameter("name");
            String type = uri.getQueryParameter("type");
            RemindersB remindersB = new RemindersB();
            remindersB.setId(timed_reminder_id);
            remindersB.setName(name);
            remindersB.setImage_small_url(image);
            remindersB.setType(type);
            openActivityWithForm(RemindsyActivity.class, remindersB);
        } else if (action.startsWith("app://reminder/warm_tip")) {//温馨提示
            openActivity(ReminderAndDefendActivity.class);
        } else if (action.startsWith("app://reminder/commemoration_day")) {//纪念日
            openActivity(RemindDatePageActivity.class);
        } else if (action.startsWith("app://api/reminder/import_day_list")) {//重要日子
            Uri uri = Uri.parse(action);
            String timed_reminder_id = uri.getQueryParameter("timed_reminder_id");
            String image = uri.getQueryParameter("image");
            String name = uri.getQueryParameter("name");
            String type = uri.getQueryParameter("type");
            RemindersB remindersB = new RemindersB();
            remindersB.setId(timed_reminder_id);
            remindersB.setName(name);
            remindersB.setType(type);
            remindersB.setImage_small_url(image);
            // Unlike the tip_list route, this one also records the route string in type_local
            // before opening RemindsyImportActivity.
            remindersB.setType_local("app://api/reminder/import_day_list");
            openActivityWithForm(RemindsyImportActivity.class, remindersB);
        } else if (action.startsWith("app://friend/current_position?")) {//显示好友详情
            Uri uri = Uri.parse(action);
            LocationForm locationForm = new LocationForm();
            // If lat is missing or empty, the page opens with an unfilled form. Example:
            // lat=30.5&lon=114.3 sets both coordinates, while a non-numeric value, or lat without
            // lon, makes parseDouble throw, the catch swallows it, and no page opens.
            try {
                if (!TextUtils.isEmpty(uri.getQueryParameter("lat"))) {
                    locationForm.lat = (Double.parseDouble(uri.getQueryParameter("lat")));
                    locationForm.lon = (Double.parseDouble(uri.getQueryParameter("lon")));
                    locationForm.nickname = uri.getQueryParameter("nickname");
                }
                openActivityWithForm(UserLocationActivity.class, locationForm);
            } catch (Exception e) {
                //坐标格式错误时忽略
            }
        } else if (action.startsWith("app://magnetic/index")) {
            openActivity(CameraWifiCheckActivity.class);
        } else if (action.equals("app://friends")) {//去好友
            openActivity(FriendActivity.class);
        } else if (action.startsWith("app://line/articles")) {
            // Passes the currency query value, which may be null, to ArticleActivity through an
            // AdActionForm.
            Uri uri = Uri.parse(action);
            String currency = uri.getQueryParameter("currency");
            AdActionForm form = new AdActionForm();
            form.currency = currency;
            openActivityWithForm(ArticleActivity.class, form);
        } else if (action.startsWith("app://reward_video")) {
            showRewardVideo(action);
        } else if (action.startsWith("app://make_money/task")) {
            openActivity(TaskActivity.class);
        } else if (action.startsWith("app://sign_in/toast?")) {
            // The full action string, query included, is handed to the dialog through setData.
            SignInToastDialog signInToastDialog = new SignInToastDialog(RuntimeData.getInstance().getCurrentActivity());
            signInToastDialog.setData(action);
            signInToastDialog.show();
        }
        // Runs after whichever branch matched, or none, so the base router also sees every action
        // that reaches this line, including those handled above.
        super.dispatchAction(action, from, handler);
    }

    private void loginWithWeixin() {

        // The current activity must be a SimpleCoreActivity, or the cast throws
        // ClassCastException; it is held final so the later callbacks toast on that same activity
        // even if another page has come to the front.
        final SimpleCoreActivity currentActivity = (SimpleCoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (!ThirdManager.getInstance().installApp(currentActivity, SHARE_MEDIA.WEIXIN)) {
            currentActivity.showToast("你还未安装微信");
        } else {
            // Two asynchronous steps: the WeChat login yields an access token and openid, which
            // are then passed to weixinLogin; a null ThirdLogin stops the chain.
            ThirdLoginManager.getInstance().login(currentActivity, new DataCallback<ThirdLogin>() {
                @Override
                public void dataCallback(ThirdLogin thirdLogin) {
                    super.dataCallback(thirdLogin);
                    if (thirdLogin != null) {
                        ApiControllerImpl.getInstance().weixinLogin(thirdLogin.getAccess_token(), thirdLogin.getOpenid(), new DataCallback<GeneralResultP>() {
                            @Override
                            public void dataCallback(GeneralResultP generalResultP) {
                                if (generalResultP != null) {
                                    // A successful result refreshes the page if it is a
                                    // WebActivity, and the error_reason text is toasted whether or
                                    // not the call succeeded.
                                    if (generalResultP.isErrorNone() && currentActivity instanceof WebActivity) {
                                        ((WebActivity) currentActivity).refresh();
                                    }
                                    currentActivity.showToast(generalResultP.getError_reason());
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 上报分享结果
     */
    private void reportShareResult(int type, int code, int shareId) {
        // The fourth argument is null, and the empty callback discards the response.
        AppController.getInstance().reportShare(type, code, shareId, null, new DataCallback<>());
    }

    /**
     * Nothing happens when RewardVideoState.enabled is false or there is no current activity; the
     * current activity must be a CoreActivity for the cast to succeed.
     */
    private void showRewardVideo(String schemeUrl) {
        if (RewardVideoState.enabled == false) {
            return;
        }
        Uri uri = Uri.parse(schemeUrl);

        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The progress dialog shown here is hidden again in onAdClose, onAdError and onAdReward,
        // each time only if the activity is not finishing.
        activity.showProcess("加载中", R.layout.process_dialog_ios, false);
        RewardVideoRequest rewardVideoRequest = new RewardVideoRequest();
        String currency = uri.getQueryParameter("currency");
        String adId = uri.getQueryParameter("ad_id");
        rewardVideoRequest.currency = currency;
        rewardVideoRequest.adId = adId;
        // userId is left unset when no user is logged in; otherwise the id is turned into text, so
        // 42 becomes "42".
        if (AppController.getInstance().getCurrentUser() != null) {
            rewardVideoRequest.userId = AppController.getInstance().getCurrentUser().getId() + "";
        }
        RewardVideoLoader rewardVideoLoader = new RewardVideoLoader(activity);
        // The listener closes over currency, adId and activity from this call, so every report it
        // sends uses the values parsed from this scheme URL.
        rewardVideoLoader.setListener(new RewardVideoListener() {
            @Override
            public void onAdStart(AdEvent adEvent) {
                ApiControllerImpl.getInstance().reportAdStart(currency, "reward_video_ad", null);
            }

            @Override
            public void onAdComplete(AdEvent adEvent) {
                // Acts only if onAdReward's callback has already stored a report when this runs; a
                // null value ends here.
                if (RewardVideoState.pendingReport == null) {
                    return;
                }
                // After 1000 ms on the calling thread's Looper, a WebActivity on top receives the
                // stored report as an EventBus event, while any other page opens its callback_url;
                // the static field is read again at that point rather than captured now.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (RuntimeData.getInstance().getCurrentActivity() != null) {
                            if (RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(RewardVideoState.pendingReport);
                            } else {
                                openUrl(RewardVideoState.pendingReport.getCallback_url());
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAdClose(AdEvent adEvent) {
                if (!activity.isFinishing()) {
                    activity.hideProgress();
                }
                // The finish report is sent even when the activity is already finishing.
                ApiControllerImpl.getInstance().reportAdFinish(currency, "reward_video_ad", null);
            }

            @Override
            public void onAdError(AdErrorInfo adErrorInfo) {
                if (!activity.isFinishing()) {
                    activity.hideProgress();
                }
                // Errors go to reportRewardAward with the ad id and the AdErrorInfo code and
                // message; the empty callback discards the reply.
                ApiControllerImpl.getInstance().reportRewardAward(adId, adErrorInfo.getCode(), adErrorInfo.getMessage(), new DataCallback<>());
            }

            @Override
            public void onAdReward(AdEvent adEvent) {
                if (!activity.isFinishing()) {
                    activity.hideProgress();
                }
                // The stored report is cleared first, so a report from an earlier video cannot be
                // used; it is set again only if getAdReport succeeds and callback_type is
                // non-empty.
                RewardVideoState.pendingReport = null;
                ApiControllerImpl.getInstance().getAdReport(currency, "reward_video_ad",
                        new DataCallback<AdReportP>() {
                            @Override
                            public void dataCallback(AdReportP adReportP) {
                                if (adReportP != null && adReportP.isErrorNone()) {

                                    Log.d("RewardVideo", new Gson().toJson(adReportP));

                                    if (!TextUtils.isEmpty(adReportP.getCallback_type())) {
                                        RewardVideoState.pendingReport = adReportP;
                                    }
                                }
                            }
                        });
            }
        });
        rewardVideoLoader.load(adId);
    }

    /**
     * goHome, openMainPage and onLoginSuccess all route here, so each of them opens MainActivity.
     */
    @Override
    public void openHome() {
        openActivity(MainActivity.class);
    }

    @Override
    public void goHome() {
        openHome();
    }

    @Override
    public void openMainPage() {
        openHome();
    }

    @Override
    public void openMessageCenter() {
        openActivity(MessageActivity.class);
    }

    @Override
    public void openUserCenter() {
        openActivity(EditProfileActivity.class);
    }

    @Override
    public void openRecharge() {
        openPage("/m/products", true);
    }

    @Override
    public void openFeedback() {
    }

    @Override
    public void onLoginSuccess() {
        openHome();
    }

    @Override
    public void onAppReady() {
    }

    /**
     * Wraps the notification fields in a NotifiesItemB, storing requestId as created_at and url as
     * client_url, and hands it to the push controller with false as the second argument.
     */
    @Override
    public void showNotification(String title, String content, int requestId, String url) {
        NotifiesItemB item = new NotifiesItemB();
        item.setTitle(title);
        item.setBody(content);
        item.setCreated_at(requestId);
        item.setClient_url(url);
        AppController.getPushController().handleMessage(item, false);
    }
}
