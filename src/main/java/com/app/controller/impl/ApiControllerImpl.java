/*
 * Client for the server's HTTP API. Each public method maps one endpoint to a GET or POST through
 * HTTPCaller, passing the expected response class and its arguments as alternating name and value
 * strings. A few calls wrap the caller's callback to store results first in RuntimeData or MMKV,
 * such as the session id and user after login, the protocol URLs or the channel config, and then
 * always forward the response. Paths are resolved against the server base by RuntimeData.getURL.
 * getInstance returns the AppController singleton, which inherits all of these methods.
 */
package com.app.controller.impl;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.ShareParmes;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.ArticlesP;
import com.app.model.protocol.BannersP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenusP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RemindFriendersP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.TaskDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import lib.common.form.LoginParam;
import net.http.core.listener.ProgressCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器接口：每个请求一个方法
 */
public class ApiControllerImpl {

    public static ApiControllerImpl getInstance() {
        // AppController extends this class through DateController, so the shared controller
        // doubles as the API client.
        return AppController.getInstance();
    }

    /**
     * Every path goes through getURL, including the url passed to requestData and downloadFile.
     */
    protected String url(String path) {
        return RuntimeData.getInstance().getURL(path);
    }

    /**
     * Builds the full query URL here, then lets HTTPCaller fetch it and parse it into cls before
     * calling back.
     */
    protected <T> void get(Class<T> cls, String path, DataCallback<T> callback, String... params) {
        StringBuilder sb = new StringBuilder(url(path));
        // Reads params as name, value pairs, and an odd trailing name is dropped. Only values are
        // URL-encoded, and the first pair gets '?'. For example, "page","2","q","a b" gives
        // ?page=2&q=a%20b.
        for (int i = 0; i + 1 < params.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(android.net.Uri.encode(params[i + 1]));
        }
        HTTPCaller.Instance().get(cls, sb.toString(), callback);
    }

    protected <T> void post(Class<T> cls, String path, DataCallback<T> callback, String... params) {
        List<NameValuePair> list = new ArrayList<>();
        // Uses the same pairing as get but sends the pairs as form fields. An odd trailing name is
        // dropped, and values are not encoded in this method.
        for (int i = 0; i + 1 < params.length; i += 2)
            list.add(new NameValuePair(params[i], params[i + 1]));
        HTTPCaller.Instance().post(cls, url(path), list, callback);
    }

    /** 登录成功：保存会话与用户，再交给 callback */
    private DataCallback<UserDetailP> onLogin(final DataCallback<UserDetailP> callback) {
        // The wrapper replaces the caller's callback in the request, so the caller sees the
        // response only after the session is stored.
        return new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                // Only a successful response stores the session and user. Failures and null still
                // reach the callback, which therefore must be non-null.
                if (data != null && data.isErrorNone()) {
                    // The sid and user are updated before the callback runs, so code in the
                    // callback already sees them.
                    saveSid(data.getSid(), null);
                    RuntimeData.getInstance().setCurrentUser(data);
                }
                callback.dataCallback(data);
            }
        };
    }

    /** 应用信息：成功时保存其中的协议地址，之后的启动据此读取配置 */
    public void fetchAppInfo(final DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/app_info", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                // Protocol URLs are only replaced on success, but the callback gets every
                // response, including null.
                if (data != null && data.isErrorNone())
                    RuntimeData.getInstance().updateProtocolUrls(data.getProtocol_urls());
                callback.dataCallback(data);
            }
        });
    }

    /** 读取渠道配置，缓存到 MMKV "ProductChannelsP"，回调是否成功 */
    public void requestConfig(boolean isAct, final DataCallback<Boolean> callback) {
        get(ProductChannelsP.class, "/api/product_channels/detail", new DataCallback<ProductChannelsP>() {
            @Override
            public void dataCallback(ProductChannelsP data) {
                // The callback receives true only for a non-null, error-free response; on failure
                // nothing cached is changed.
                boolean ok = data != null && data.isErrorNone();
                if (ok) {
                    // The whole response is serialised with fastjson, and its check-version flag
                    // is also copied into RuntimeData.
                    MMKV.defaultMMKV().encode("ProductChannelsP", JSON.toJSONString(data));
                    RuntimeData.getInstance().setCheckVersion(data.isIs_check_version());
                }
                callback.dataCallback(ok);
            }
        });
    }

    public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        get(ProtocolUrlListP.class, "/api/protocol_urls", callback);
    }

    /**
     * Returns the URLs cached in RuntimeData, unlike the overload that requests them from the
     * server.
     */
    public List<String> getProtocolUrls() {
        return RuntimeData.getInstance().getProtocolUrls();
    }

    public void saveSid(String sid, String from) {
        // RuntimeData and HTTPCaller's common "sid" field get the same value, so the two stay in
        // step.
        RuntimeData.getInstance().setSid(sid);
        HTTPCaller.Instance().updateCommonField("sid", sid);
    }

    public void saveStableVersion(String version) {
        MMKV.defaultMMKV().encode("android_stable_version", version);
    }

    public void sendAuthCode(String mobile, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/send_auth_code", callback, "mobile", mobile);
    }

    public void loginWithCode(String mobile, String code, DataCallback<UserDetailP> callback) {
        // Routed through onLogin, so a successful code login also sets the session and the current
        // user.
        post(UserDetailP.class, "/api/users/login_mobile", onLogin(callback), "mobile", mobile, "auth_code", code);
    }

    public void bindMobile(String mobile, String code, LoginParam param, DataCallback<UserDetailP> callback) {
        // A null param sends empty third_type, openid and access_token values rather than failing,
        // and the response is handled like a login.
        post(UserDetailP.class, "/api/users/bind_mobile", onLogin(callback), "mobile", mobile, "auth_code", code, "third_type", param == null ? "" : param.getThird_type(),
                "openid", param == null ? "" : param.getOpenid(), "access_token", param == null ? "" : param.getAccess_token());
    }

    public void weixinLogin(String accessToken, String openid, DataCallback<GeneralResultP> callback) {
        // The response is returned untouched, and this method saves no session.
        post(GeneralResultP.class, "/api/users/weixin_login", callback, "access_token", accessToken, "openid", openid);
    }

    public void thirdLogin(ThirdLogin account, DataCallback<UserP> callback) {
        // Unlike loginWithCode, the response goes straight to the callback, and nothing is stored
        // here.
        post(UserP.class, "/api/users/third_login", callback, "access_token", account.getAccess_token(), "openid", account.getOpenid());
    }

    public void getUserDetail(final DataCallback<UserDetailP> callback) {
        get(UserDetailP.class, "/api/users/detail", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                // Caches the user only on success; a null or error response leaves the previous
                // user in place.
                if (data != null && data.isErrorNone())
                    RuntimeData.getInstance().setCurrentUser(data);
                callback.dataCallback(data);
            }
        });
    }

    public void updateProfile(String avatarUrl, String coverUrl, String signature, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/update_profile", callback, "avatar_url", avatarUrl, "cover_url", coverUrl, "signature", signature);
    }

    public void getFriends(int page, DataCallback<UserP> callback) {
        get(UserP.class, "/api/users/friends", callback, "page", "" + page);
    }

    public void getFriendRequests(int page, DataCallback<UserP> callback) {
        get(UserP.class, "/api/users/friend_requests", callback, "page", "" + page);
    }

    public void acceptFriend(String userId, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/accept_friend", callback, "user_id", userId);
    }

    public void changeFriendNote(String userId, String note, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/friend_note", callback, "user_id", userId, "friend_note", note);
    }

    public void deleteFriend(String userId, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/delete_friend", callback, "user_id", userId);
    }

    public void fetchCommons(DataCallback<CommomsResultP> callback) {
        get(CommomsResultP.class, "/api/commons", callback);
    }

    public void getBanners(DataCallback<BannersP> callback) {
        get(BannersP.class, "/api/banners", callback);
    }

    public void reportBannerClick(int id, DataCallback<GeneralResultP> callback) {
        // The int id becomes its decimal string; for example, 7 is sent as "7".
        post(GeneralResultP.class, "/api/banners/click", callback, "id", "" + id);
    }

    public void getSystemNotices(int page, DataCallback<SysnotifyChatP> callback) {
        get(SysnotifyChatP.class, "/api/system_notices", callback, "page", "" + page);
    }

    public void getMenus(DataCallback<MenusP> callback) {
        get(MenusP.class, "/api/menus", callback);
    }

    /**
     * Only share_source and type are sent, and type becomes its decimal string.
     */
    public void getShareDetail(ShareParmes parmes, DataCallback<ShareDetailsP> callback) {
        get(ShareDetailsP.class, "/api/shares/detail", callback, "share_source", parmes.share_source, "type", "" + parmes.type);
    }

    public void reportShare(int type, int code, int shareId, String extra, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/shares/report", callback, "type", "" + type, "code", "" + code, "share_id", "" + shareId);
    }

    public void getPositionReminders(String timedReminderId, DataCallback<RemindFriendersP> callback) {
        get(RemindFriendersP.class, "/api/reminders/positions", callback, "timed_reminder_id", timedReminderId == null ? "" : timedReminderId);
    }

    public void addPositionReminder(ReminderAddParms reminder, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/position_add", callback, reminderParams(reminder, false));
    }

    public void updatePositionReminder(ReminderAddParms reminder, DataCallback<GeneralResultP> callback) {
        // Sends the same fields as an add, plus timed_reminder_friend_id.
        post(GeneralResultP.class, "/api/reminders/position_update", callback, reminderParams(reminder, true));
    }

    private String[] reminderParams(ReminderAddParms reminder, boolean update) {
        List<String> list = new ArrayList<>();
        // Builds the flat name, value array that post expects: five fixed pairs, lat and lon only
        // when lat is set, and the friend id only for updates. For example, an update with
        // coordinates gives 16 entries, and an add without them gives 10.
        String[] base = {"name", reminder.getName(), "adress", reminder.getAdress(), "reminder_user_id", reminder.getReminder_user_id(),
                "is_arrive_destination", "" + reminder.getIs_arrive_destination(), "is_off_destination", "" + reminder.getIs_off_destination()};
        for (String s : base)
            list.add(s);
        if (reminder.getLat() != null) {
            list.add("lat");
            list.add(reminder.getLat());
            list.add("lon");
            list.add(reminder.getLon());
        }
        if (update) {
            list.add("timed_reminder_friend_id");
            list.add(reminder.getTimed_reminder_friend_id());
        }
        return list.toArray(new String[0]);
    }

    public void getMemorialDays(DataCallback<RemindFriendersP> callback) {
        get(RemindFriendersP.class, "/api/reminders/memorial_days", callback);
    }

    public void updateMemorialDay(RemindFrienderB reminder, DataCallback<GeneralResultP> callback) {
        // id and name are sent as given, and remind_time_at is turned into its decimal string.
        post(GeneralResultP.class, "/api/reminders/memorial_update", callback, "id", reminder.getId(), "name", reminder.getName(),
                "remind_time_at", "" + reminder.getRemind_time_at());
    }

    public void getTaskDetails(DataCallback<TaskDetailsP> callback) {
        get(TaskDetailsP.class, "/api/tasks/detail", callback);
    }

    public void signTask(int day, DataCallback<SignBoxP> callback) {
        post(SignBoxP.class, "/api/tasks/sign", callback, "day", "" + day);
    }

    public void reportAdStart(String currency, String adType, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/ads/start", callback, "currency", currency, "ad_type", adType);
    }

    public void reportAdFinish(String currency, String adType, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/ads/finish", callback, "currency", currency, "ad_type", adType);
    }

    public void getAdReport(String currency, String adType, DataCallback<AdReportP> callback) {
        post(AdReportP.class, "/api/ads/reward", callback, "currency", currency, "ad_type", adType);
    }

    public void reportRewardAward(String adId, int code, String message, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/ads/error", callback, "ad_id", adId, "code", "" + code, "message", message);
    }

    public void getArticles(String categoryId, int page, DataCallback<ArticlesP> callback) {
        get(ArticlesP.class, "/api/articles", callback, "category_id", categoryId == null ? "" : categoryId, "page", "" + page);
    }

    public void loadGeneralResult(DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/users/general", callback);
    }

    public void getPayments(String searchWord, DataCallback<PaymentsP> callback) {
        get(PaymentsP.class, "/api/payments", callback, "search", searchWord);
    }

    public void getPageData(int activatedId, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/pages/detail", callback, "id", "" + activatedId);
    }

    /**
     * The given url is passed through as the path, so getURL resolves it like any other path.
     */
    public void requestData(String url, String from, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, url, callback);
    }

    public void sendRequest(String path) {
        requestData(path, "", null);
    }

    public void bindCid(String cid, String cidFrom) {
        post(GeneralResultP.class, "/api/users/bind_cid", null, "cid", cid, "cid_from", cidFrom);
    }

    public void downloadFile(String url, String path, Object tag, ProgressCallback callback) {
        // The download URL also goes through getURL, and progress is reported to the given
        // callback.
        HTTPCaller.Instance().download(url(url), path, callback);
    }
}
