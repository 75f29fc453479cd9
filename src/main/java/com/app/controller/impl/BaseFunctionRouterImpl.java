package com.app.controller.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.lib.alipay.AlipayManager;
import base.lib.api.ApiManager;
import base.lib.callback.ShareEventHandler;
import base.lib.download.DownloadForm;
import base.lib.event.EventForm;
import lib.common.form.ReminderForm;
import base.lib.resource.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.BaseConst;
import com.app.model.FRuntimeData;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.ShareB;
import com.app.model.WeexCallbackDataB;
import com.app.model.form.Form;
import com.app.model.form.NotificationForm;
import com.app.model.form.PayForm;
import com.app.model.form.WeexEventForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.ui.DialogUtil;
import com.app.util.AppUtilBase;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.ToastUtil;
import com.app.utils.BaseUtils;
import com.app.utils.LocationHelper;
import com.app.utils.PermissionUtil;
import com.app.wxpay.WxPayManager;

import net.http.core.listener.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

public abstract class BaseFunctionRouterImpl extends RouterImpl {
	private ShareEventHandler jsCallback = null;
	/**
	 * Last positive message count seen by sendMessageRouterEvent; a count of zero or less leaves
	 * it unchanged.
	 */
	private int msgNumber = 0;

	public abstract void onActivityResult(int requestCode, int resultCode, Intent activityData);

	@Override
	public String getKey() {
		return "CHANGEME";
	}

	@Override
	public void logContext(String payPlatform) {
		LogUtil.info("robin", "context:" + getRouter().getCurrentContext() + " userId:" + payPlatform);
	}

	@Override
	public boolean payWithOther(PayForm payForm) {
		return false;
	}

	/**
	 * Checks the scheme against a fixed order of known prefixes and launches a matching activity
	 * with FLAG_ACTIVITY_NEW_TASK. A handled scheme returns true; anything unmatched goes to the
	 * superclass handler.
	 */
	@Override
	public boolean openSchemeUrl(String scheme) {
		// Exact match only: the launcher activity of the named package is started explicitly, and
		// a missing app shows a short toast instead of throwing. The method returns true either
		// way.
		if (scheme != null && scheme.equals("weixin://")) {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			try {
				RuntimeData.getInstance().getContext().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (scheme.startsWith("taobao://uland.taobao.com")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(scheme);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
			return true;
		} else if (scheme.startsWith("market://")) {
			String checkData = "&url";
			int pos = scheme.indexOf(checkData);
			if (pos >= 0) {
				scheme = scheme.substring(0, pos);
			}
			Uri uri = Uri.parse(scheme);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
			return true;
		} else if (scheme.startsWith("tmast://")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(scheme);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
			return true;
		} else if (scheme.endsWith(".apk")) {
			DownloadForm form = new DownloadForm();
			form.setUrl(scheme);
			form.setFileName("");
			form.setAutoInstall(true);
			form.setShowNotification(true);
			com.app.controller.AppRouter.getInstance().download(form);
		} else if (scheme.startsWith("alipays://")) {
			// The view intent is started only if the installed-app check passes; true is returned
			// in both cases, so the superclass never sees these URLs.
			if (AppUtilBase.isAlipayInstalled(RuntimeData.getInstance().getCurrentActivity())) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(scheme);
				intent.setData(content_url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
			}
			return true;
		}
		return super.openSchemeUrl(scheme);
	}

	@Override
	public boolean payWithWeixin(PayForm form) {
		return WxPayManager.getInstance().pay(form);
	}

	@Override
	public boolean payWithAlipay(PayForm form) {
		return AlipayManager.getInstance().pay(form);
	}

	public abstract void onRouterForm(RouterForm formData);

	/**
	 * Tells web pages about a routed message with a local broadcast on "action.weex.global.event",
	 * wrapped in a WeexEventForm named "messageRouter". Only receivers inside this process can get
	 * it.
	 */
	public void sendMessageRouterEvent(RouterForm routerData) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getRouter().getContext());
		Intent messageRouterIntent = new Intent();
		messageRouterIntent.setAction("action.weex.global.event");
		WeexEventForm eventForm = new WeexEventForm();

		HashMap<String, Object> params = new HashMap<>();
		eventForm.name = "messageRouter";
		params.put("uid", routerData.getUid());
		params.put("type", routerData.getType());
		// "url" is added only when it is non-empty, and "number" only when the count is positive,
		// so receivers must handle both keys being absent.
		if (!TextUtils.isEmpty(routerData.getUrl())) {
			params.put("url", routerData.getUrl());
		}
		if (routerData.getMsgNumber() > 0) {
			msgNumber = routerData.getMsgNumber();
			params.put("number", routerData.getMsgNumber());
		}
		eventForm.params = params;
		messageRouterIntent.putExtra("param", eventForm);
		localBroadcastManager.sendBroadcast(messageRouterIntent);
	}

	@Override
	public void openUrl(String url) {
		loadUrl(url, null);
	}

	@Override
	public void registerComponent() {
		synchronized (lock) {
			if (componentRegistered)
				return;
			componentRegistered = false;
		}
		try {

			componentRegistered = true;
		} catch (Exception e) {
			LogUtil.error("XX", "registerComponent:" + e.toString());
		}
	}

	public void loadPage(int activatedId) {
		AppController.getInstance().getPageData(activatedId, new DataCallback<>());
	}

	@Override
	public void onFormReceived(Form form) {
	}

	@JavascriptInterface
	public void getClientUrl(String url) {
		LogUtil.debug("XX", "JavascriptInterface:" + url);
	}

	/**
	 * Sends a global broadcast, not a local one, with the action "<package>.action.notification"
	 * and a serialized NotificationForm built from the push. The push's created_at value becomes
	 * the form id.
	 */
	public void sendPushNotification(PushP push) {
		Context context = com.app.controller.AppRouter.getInstance().getCurrentContext();
		NotificationForm form = new NotificationForm();
		form.setId(push.getCreated_at());
		form.setClient_url(push.getClient_url());
		form.setPushId(push.getId());
		form.setPushCode(push.getPush_code());

		Intent notificationIntent = new Intent(context.getPackageName() + ".action.notification");

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("param", form);

		notificationIntent.putExtras(mBundle);
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state get
		// this broadcast as well.
		notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		notificationIntent.setAction(context.getPackageName() + ".action.notification");
		context.sendBroadcast(notificationIntent);
	}

	@Override
	public void openWebUrl(String url, boolean isSaveHistory) {
		// Without a login, only URLs containing one of the four agreement or help paths open in
		// WebActivity; any other URL falls back to startPage with empty arguments.
		if (AppController.getInstance().isLogin() || url.contains("/m/product_channels/reg_agreement") ||
				url.contains("/m/product_channels/privacy_agreement") || url.contains("m/help/help_guide") ||
				url.contains("m/help/auth_statement")) {
			openWeb(WebActivity.class, url, isSaveHistory);
		}else {
			startPage("", "");
		}
	}

	public void onTitleChange(String title) {

	}

	public void onSizeChange(int scrollX, int scrollY) {
	}

	@Override
	public boolean isDirectBack(String url) {
		LogUtil.debug("XX", "webView是否直接返回:" + url);
		return super.isDirectBack(url);
	}

	public void shareFromActivity(Activity activity, int shareType, ShareDetailsP shareDetailsP) {
	}

	@Override
	public void onShare(ShareB shareB) {
		LogUtil.debug("XX", "分享");
	}

	/**
	 * Makes the storage path plus "Pictures" and creates the directories on every call. The result
	 * has no trailing separator, so callers add File.separator themselves.
	 */
	public String getPicturesPath() {
		String path = FileUtil.getStoragePath(0L) + "Pictures";
		FileUtil.makeDirs(path);
		return path;
	}

	@JavascriptInterface
	public void vibrate() {
		// The vibrator comes from the application context once and is then reused. In this pattern
		// the first value is a delay, so the device waits 500 ms, vibrates 200 ms, pauses 500 ms
		// and vibrates 200 ms again, about 1.4 s in all.
		if (vibrator == null) {
			vibrator = (Vibrator) RuntimeData.getInstance().getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		// 开始震动 排列顺序设置 关闭和开启的时长
		long[] pattern = { 500, 200, 500, 200 };
		vibrator.vibrate(pattern, -1); // -1不重复，非-1从pattern的指定下标开始重复

	}

	/**
	 * Expects JSON that maps to JsB. For the "base64" file type the data is decoded straight to a
	 * timestamped jpg; any other type treats the data as a URL and downloads it to the same kind
	 * of path.
	 */
	@JavascriptInterface
	public void saveImage(String image) {
		LogUtil.debug("XX", "JS调用saveImage:" + image);
		JsB jsB = JSON.parseObject(image, JsB.class);
		if (jsB != null) {
			final String path = getPicturesPath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
			if (jsB.getFile_type().equals("base64")) {
				// The first 22 characters are dropped before decoding; data shorter than that is
				// ignored. For example, a 30-character string leaves 8 characters to decode.
				if (jsB.getData() == null || jsB.getData().length() < 22) {
					return;
				}
				BaseUtils.saveBase64Image(jsB.getData().substring(22), path);
				// The media scanner broadcast makes the new file show up in gallery apps; for
				// downloads it is sent only from onFinish, once the file exists.
				RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
			} else {
				AppController.getInstance().downloadFile(jsB.getData(), path, null, new ProgressCallback() {
					@Override
					public void onFinish() {
						RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
					}

					@Override
					public void onProgress(long transferredBytes, long totalSize, float speedPercent, float progressPercent) {
					}
				});
			}
			LogUtil.debug("XX", "JS调用saveImage:图片路径:" + path);

		}
	}

	/**
	 * An empty or null URL is ignored. Otherwise the file downloads to the music directory under a
	 * millisecond-timestamped name, and completion is only logged.
	 */
	@JavascriptInterface
	public void saveMusic(String url) {
		LogUtil.debug("XX", "JS调用saveMusic:" + url);
		if (!TextUtils.isEmpty(url)) {
			final String path = FileUtil.getMusicDir() + File.separator + "music_" + System.currentTimeMillis() + ".mp3";
			AppController.getInstance().downloadFile(url, path, null, new ProgressCallback() {
				@Override
				public void onFinish() {
					LogUtil.debug("XX", "JS调用saveMusic下完了:" + path);
				}

				@Override
				public void onProgress(long transferredBytes, long totalSize, float speedPercent, float progressPercent) {
				}
			});
		}
	}

	@JavascriptInterface
	public void saveImageBase64(String base64) {
		LogUtil.debug("XX", "JS调用saveImageBase64:" + base64);
		// Uses the same 22-character prefix rule as saveImage, but sends no media scanner
		// broadcast, so the file may not appear in the gallery right away.
		if (base64 != null && base64.length() >= 22) {
			final String path = getPicturesPath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
			BaseUtils.saveBase64Image(base64.substring(22), path);
		}
	}

	@JavascriptInterface
	public void joinLiveChannel(String param) {
		// getString throws JSONException when either key is missing; the exception is caught and
		// printed, and nothing else happens.
		try {
			org.json.JSONObject params = new org.json.JSONObject(param);
			String channel = params.getString("channel_key");
			String channelName = params.getString("channel_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void leaveChannel() {
		System.out.print("leaveChannel:");
	}

	/**
	 * Used only as the monitor for the registration flag check in registerComponent.
	 */
	private String lock = "";
	private boolean componentRegistered = false;
	/**
	 * Created on the first getLocation call with the application context, then reused.
	 */
	private LocationHelper locationHelper = null;
	private Vibrator vibrator;

	public abstract void openHome();

	public abstract void openLogin();

	public abstract Class<? extends Activity> getActivityClass();

	public abstract void goHome();

	public abstract void share(ShareDetailsP shareDetails);

	public abstract void openFeedback();

	public void onReenter() {
	}

	public void onBack() {
	}

	@Override
	public void initApi() {
		// api_version is set only when an app config exists; registration with ApiManager runs in
		// both cases.
		if (RuntimeData.getInstance().getAppConfig() != null) {
			RuntimeData.getInstance().getAppConfig().api_version = BaseConst.API_VERSION;
		}
		ApiManager.getInstance().register();
	}

	@Override
	public void onUrlChanged(String url) {
		super.onUrlChanged(url);
		// The superclass runs first. Only this exact URL leaves the channel and then closes the
		// web view, in that order.
		if (!TextUtils.isEmpty(url) && url.equals("app://close/web/game/local")) {
			leaveChannel();
			closeWebView();
		}
	}

	@Override
	public void refreshData(String url) {
		AppController.getInstance().requestData(url, "", null);
	}

	/**
	 * The "id" and "user_id" query values are read first; an id that fails to parse stays 0.
	 * Checks then run in order, some by prefix and some by exact match. The result is true for
	 * every URL, including ones that match no branch.
	 */
	@Override
	public boolean handleRouterUrl(String url) {
		Uri uri = Uri.parse(url);
		int id = 0;
		if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
			try {
				id = Integer.parseInt(uri.getQueryParameter("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String userId = "";
		if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
			userId = uri.getQueryParameter("user_id");
		}

		ReminderForm reminder = new ReminderForm();
		reminder.userId = userId;
		reminder.id = id;
		if (url.startsWith("app://home")) {
			goHome();
		} else if (url.startsWith("app://back")) {
			Activity activity = RuntimeData.getInstance().getCurrentActivity();
			if (activity != null) {
				activity.finish();
			}
		} else if (url.equals("app://users/new")) {
			openLogin();
		} else if (url.equals("app://users/logout")) {
			AppController.getInstance().logout();
			openLogin();
		} else if (url.startsWith("app://share?")) {
			// Each query value is copied only when it is non-empty, so missing parameters keep
			// whatever defaults ShareDetailsP has.
			ShareDetailsP shareDetails = new ShareDetailsP();
			String title = uri.getQueryParameter("title");
			String description = uri.getQueryParameter("description");
			String image_url = uri.getQueryParameter("image_url");
			String share_url = uri.getQueryParameter("share_url");
			String platform = uri.getQueryParameter("platform");
			String share_history_id = uri.getQueryParameter("share_history_id");
			String type = uri.getQueryParameter("type");
			String xcx_id = uri.getQueryParameter("xcx_id");

			if (!TextUtils.isEmpty(title)) {
				shareDetails.setTitle(title);
			}
			if (!TextUtils.isEmpty(description)) {
				shareDetails.setDescription(description);
			}
			if (!TextUtils.isEmpty(image_url)) {
				shareDetails.setImage_url(image_url);
			}
			if (!TextUtils.isEmpty(share_url)) {
				shareDetails.setUrl(share_url);
			}
			if (!TextUtils.isEmpty(platform)) {
				shareDetails.setShare_platform(platform);
			}
			if (!TextUtils.isEmpty(share_history_id)) {
				shareDetails.setShare_history_id(Integer.parseInt(share_history_id));
			}
			if (!TextUtils.isEmpty(type)) {
				shareDetails.setType((type));
			}

			if (!TextUtils.isEmpty(xcx_id)) {
				shareDetails.setXcx_id(xcx_id);
			}

			share(shareDetails);
		} else if (url.startsWith("app://set_operation_permission")) {
			if (RuntimeData.getInstance().getCurrentActivity() != null) {
				PermissionUtil.getInstance().openPermissionSettings(RuntimeData.getInstance().getCurrentActivity());
			}
		} else if (url.startsWith("app://set_power_white")) {
			// Needs a foreground activity and API 23 or higher; on older devices this branch does
			// nothing. If the app is already exempt from battery optimization a toast is shown;
			// otherwise the exemption is requested.
			if (RuntimeData.getInstance().getCurrentActivity() != null) {
				// 仅适用于6.0以上的手机
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PermissionUtil.getInstance().isIgnoringBatteryOptimizations(RuntimeData.getInstance().getCurrentActivity())) {

						ToastUtil.show(RuntimeData.getInstance().getCurrentActivity(), "已开启", Toast.LENGTH_LONG);
					} else {
						PermissionUtil.getInstance().requestIgnoreBatteryOptimizations(RuntimeData.getInstance().getCurrentActivity());
					}
				}
			}
		}
		return true;
	}

	public void onReminderReceived(ReminderForm remindData) {
	}

	@Override
	public void onAppStart() {
	}

	@Override
	public void getLocation(DataCallback<double[]> callback) {
		// Every request after the first uses the same helper, so its state carries over between
		// calls.
		if (locationHelper == null) {
			locationHelper = new LocationHelper(RuntimeData.getInstance().getContext().getApplicationContext());
		}
		locationHelper.requestLocation(callback);
	}

	@JavascriptInterface
	public void closeWebView() {
		Activity activity = RuntimeData.getInstance().getCurrentActivity();
		// Only a foreground WebActivity is finished; if any other activity is in front, the call
		// does not close it.
		if (activity != null && activity instanceof WebActivity) {
			activity.finish();
		}
		FRuntimeData.getInstance().getCurrentRoomId();
	}

	@JavascriptInterface
	public void appCloseWebViewCall(String json) {
		try {
			// A non-empty payload sets the JS-control flag and does not close anything. Only an
			// empty or null payload closes the web view; JSON that fails to parse is caught and
			// printed.
			if (!TextUtils.isEmpty(json)) {
				FRuntimeData.getInstance().setJsControl(true);
				org.json.JSONObject result = new org.json.JSONObject(json);
				int state = result.getInt("state");
			} else {
				closeWebView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void hornSwitchController(String params) {
		try {

			// A missing or non-integer "state" throws JSONException, so onHornSwitch is not called
			// and the error is only printed. mikeSwitchController below follows the same rule.
			org.json.JSONObject result = new org.json.JSONObject(params);
			int state = result.getInt("state");
			onHornSwitch(state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onHornSwitch(int state) {

	}

	@JavascriptInterface
	public void mikeSwitchController(String params) {
		try {
			org.json.JSONObject result = new org.json.JSONObject(params);
			int state = result.getInt("state");
			onMikeSwitch(state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onMikeSwitch(int state) {
	}

	@Override
	public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
		AppController.getInstance().getProtocolUrls(callback);
	}

	@Override
	public void getClientThemes(final DataCallback<ClientThemesP> callback) {
	}

	@Override
	public void loadGeneralResult(DataCallback<GeneralResultP> callback) {
		AppController.getInstance().loadGeneralResult(callback);
	}

	@Override
	public void updateProfile(String avatarUrl, String coverUrl, String signature, DataCallback<GeneralResultP> callback) {
		AppController.getInstance().updateProfile(avatarUrl, coverUrl, signature, callback);
	}

	@Override
	public void thirdLogin(ThirdLogin account, final String callbackId, final ShareEventHandler callback) {
		AppController.getInstance().thirdLogin(account, new DataCallback<UserP>() {
			@Override
			public void dataCallback(UserP user) {
				// Success means a non-null user with error code 0; the sid goes back to the JS
				// callback under the caller's callbackId. Any other result shows the
				// request-failed toast and never invokes the callback.
				if (user != null && user.getError() == 0) {
					LogUtil.info("robin", "第三方登录成功 callback:" + callback);
					if (callback != null) {
						WeexCallbackDataB callbackData = new WeexCallbackDataB();
						try {
							callbackData.put("sid", user.getSid());
							LogUtil.info("robin", "设置sid");
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
						LogUtil.info("robin", "回掉。。。。");
						callback.onCallback(callbackId, callbackData);
					}
				} else {
					// Falls back to the application context when no activity is in the foreground,
					// so the toast still has a context to use.
					Context context = RuntimeData.getInstance().getCurrentActivity();
					if (context == null)
						context = RuntimeData.getInstance().getContext();
					DialogUtil.getInstance().showToast(context, context.getResources().getString(R.string.error_request_fail), R.layout.toast_msg,
							R.id.txt_toast_message);
				}
			}

		});
	}

	@Override
	public void getShareInfo(String shareInfo, ShareEventHandler callback) {
		// The callback always receives an empty JSON object, keyed by the incoming shareInfo
		// string.
		JSONObject result = new JSONObject();
		LogUtil.error("casey", "" + result.toString());
		callback.onCallback(shareInfo, result);
	}

	@Override
	public void setLoginStatus2(boolean loginStatus) {
		RuntimeData.getInstance().setLoginStatus(loginStatus);
	}

	@Override
	public void getPayments(String searchWord, DataCallback<PaymentsP> callback) {
		AppController.getInstance().getPayments(searchWord, callback);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void openRouterUrl(String url, String packageName, ShareEventHandler shareEventHandler) {
		// The URL is handled locally first and then always passed to the superclass; the boolean
		// from handleRouterUrl is not used.
		handleRouterUrl(url);
		super.openRouterUrl(url, packageName, shareEventHandler);
	}

	public boolean hasValidSid() {
		String sid = RuntimeDataBase.getInstance().getSid();
		if (TextUtils.isEmpty(sid)) {
			return false;
		}

		// The sid is invalid when it begins with one or more digits followed by 'd': "123dabc"
		// matches and gives false, while "abc123" or "d12" gives true. An empty sid is also
		// invalid.
		Pattern pattern = Pattern.compile("(^\\d+d).*");
		return !pattern.matcher(sid).matches();
	}

	private String getCurrentSid() {
		return RuntimeData.getInstance().getSid();
	}

	public void enterChatRoom(ReminderForm data) {
		Intent intent = new Intent("enterchatroom from chatroom");
		com.app.controller.AppRouter.getInstance().sendIntent(intent, data);
	}

	@Override
	public void bindCidToServer() {
		LogUtil.debug("kwm", "bindCidToServer");
		AppController.getInstance().bindCid(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());
	}

	public void reset() {
	}

	@Override
	public void checkUpdate(boolean fromInit, final DataCallback<UpdateP> callback) {
		Context context = RuntimeData.getInstance().getContext();
		// Version, channel, OS, code, screen size as width x height (for example "1080x1920") and
		// device model are sent as form pairs; "isWifi" is always sent as "true". The parsed
		// UpdateP goes straight to the caller's callback.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new NameValuePair("versionCode", "" + AppUtilBase.getVersionCode(context)));
		params.add(new NameValuePair("versionName", AppUtilBase.getVersionName(context)));
		params.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
		params.add(new NameValuePair("platform", "android"));
		params.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
		params.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
		params.add(new NameValuePair("resolution", AppUtilBase.getScreenWidth(context) + "x" + AppUtilBase.getScreenHeight(context)));
		params.add(new NameValuePair("ua", Build.MODEL));
		params.add(new NameValuePair("isWifi", "true"));

		String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
		HTTPCaller.Instance().post(UpdateP.class, url, params, callback);
	}

	public void showReminderDialog(CoreActivity activity, ReminderForm remind) {
	}

	@Override
	public void startPage(String url, String title) {
		super.startPage(url, title);

	}

	public void startActivityForResult(Class<? extends Activity> target, Form form, int requestCode) {
		getRouter().openActivity(target, form, false, requestCode);

	}

	public void showReminder(ReminderForm data) {
	}

	public void onReminderEvent(EventForm event, ReminderForm remind) {
	}

	public abstract void openMainPage();

	public void release() {
	}

	public abstract boolean handlePush(final PushP data);

	public abstract void openMessageCenter();

	public abstract void onLoginSuccess();

	public abstract void openRecharge();

	public abstract void onAppReady();

	public abstract void showNotification(String title, String content, int reuestId, String url);

	public abstract void openUserCenter();

	/**
	 * A null form leaves the intent untouched; otherwise the form is stored as a serializable
	 * under "param", the same key the broadcasts above use.
	 */
	private void addFormExtras(Form form, Intent intent) {
		if (form != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", form);
			intent.putExtras(bundle);
		}
	}

}
