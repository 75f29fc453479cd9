/*
 * Hosts a WebWidget page with camera support and passes native events into it as JavaScript calls.
 * onPageFinish reads the open_mobile_event query parameter of the loaded URL into FRuntimeData.
 * When it is 1, shakes, speaker lists and close taps call page functions; otherwise a close just
 * finishes. Back controls first try web history, then give the page 500 ms to take control before
 * routing a close URL or finishing. EventBus ad reports, a local finish broadcast and the shake
 * sensor are set up here and released in onPause and onDestroy.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.core.helper.SensorHelper;
import lib.core.helper.WebCallbacks;
import lib.core.main.R;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.AdReportP;
import com.app.widget.CoreWidget;
import com.app.widget.webwidget.WebWidget;
import com.app.widget.webwidget.WebViewCallback;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebActivity extends DefaultCameraActivity implements WebViewCallback, SensorHelper.ShakeListener, WebCallbacks{

	private ImageView backImage;
	private WebWidget webWidget = null;
	private View networkErrorView = null;
	private Button btnNetworkError = null;
	private FinishAppReceiver finishReceiver;
	private AdReportP adReport;

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the activity
	 * reachable; a message that arrives after the activity is collected is dropped.
	 */
	private static class CloseWebHandler extends Handler {
		private WeakReference<WebActivity> activityRef = null;

		public CloseWebHandler(WebActivity activity) {
			this.activityRef = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WebActivity activity = this.activityRef.get();
			if (activity == null)
				return;
			switch (msg.what) {
				//关闭webView对应的消息
				case MSG_CLOSE_WEB:
					// Closes by routing a URL through the function router rather than by calling
					// finish.
					AppRouter.getInstance().getFunctionRouter().openUrl("app://close/web/game/local");
					break;
				default:
					break;
			}
		}
		
	}


	private static final int MSG_CLOSE_WEB=1;
	//摇一摇监听助手类
	private SensorHelper sensorHelper;

	/**
	 * Created with the looper of the thread that constructs the activity, so its Runnables run
	 * there.
	 */
	private CloseWebHandler handler = new CloseWebHandler(this);
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		this.networkErrorView = findViewById(R.id.network_error);
		this.btnNetworkError = findViewById(R.id.btn_network_error);
		this.backImage = findViewById(R.id.img_web_back);
		findViewById(R.id.layout_title);
		sensorHelper = new SensorHelper(this);
		sensorHelper.setShakeListener(this);
		//注册eventbus
		EventBus.getDefault().register(this);
		finishReceiver = new FinishAppReceiver();
		IntentFilter filter = new IntentFilter("action.finish.app.activity");
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,filter);
		super.initView(savedInstanceState);


	}

	@Override
	protected CoreWidget createWidget() {
		// widget_web has to be in the content view, so this depends on setContentView in initView.
		this.webWidget = findViewById(R.id.widget_web);
		this.webWidget.init(this,"",true);
		return this.webWidget;
	}

	@Override
	public WebForm getForm() {
		return this.getParam();
	}

	private void closeWebView() {
		// A true result means the widget took the back press (for example, going back a page), so
		// the screen stays open.
		boolean isWebBack = webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		if (!isWebBack) {
			// With the flag at 1, appCloseWebView gets 500 ms; if the page has not set isJsControl
			// by then, room id 0 sends MSG_CLOSE_WEB and any other room id finishes the activity.
			if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
				webWidget.loadUrl("javascript:appCloseWebView()");
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  if (FRuntimeData.getInstance().isJsControl()) {
						  //JS会控制关闭页面
						  return;
					  }
					  if(FRuntimeData.getInstance().getCurrentRoomId()==0)
					  	handler.sendEmptyMessage(MSG_CLOSE_WEB);
					  else
						  finish();
				  }
				}, 500);
		  } else {
			  finish();
		  }
		}
	}

  private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_network_error) {
				refresh();
			} else if (v.getId() == R.id.view_top_left || v.getId() == R.id.iv_top_left) {
				closeWebView();
			} else if (v.getId() == R.id.view_top_right) {

                // Unlike the back controls, this path skips web history; with a non-zero room id,
                // after the delay it neither finishes nor routes.
                if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    webWidget.loadUrl("javascript:appCloseWebView()");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FRuntimeData.getInstance().isJsControl()) {
                                //JS会控制关闭页面
                                return;
                            }
                            if(FRuntimeData.getInstance().getCurrentRoomId()==0)
                                handler.sendEmptyMessage(MSG_CLOSE_WEB);
                        }
                    }, 500);
                } else {
                    finish();
                }
			} else if (v.getId() == R.id.img_web_back) {
				closeWebView();
			}
		}
	};
	
	@Override
	public void webFullScreen() {
		View layoutTitle = findViewById(R.id.layout_title);
		if (layoutTitle != null) {
			layoutTitle.setVisibility(View.GONE);
		}
		this.backImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void title(String title) {
		setTitle(title);
	}
	
	@Override
	protected void bindEvents() {
		this.btnNetworkError.setOnClickListener(clickListener);
		// The flag only picks the back-icon variant; the separate full-screen back image shares
		// the same listener.
		if (BaseAppContext.TITLE_WHITE_STAY) {
			setLeftPic(R.drawable.icon_back_white_color, clickListener);
		} else{
			setLeftPic(R.drawable.icon_back_finish, clickListener);
		}
		this.backImage.setOnClickListener(clickListener);
	
	}

	public void refresh() {
		// Undoes webError: shows the widget again and reloads the current page.
		this.networkErrorView.setVisibility(View.GONE);
		this.webWidget.setVisibility(View.VISIBLE);
		this.webWidget.reload();
	}
	
	@Override
	public void webError() {
		this.networkErrorView.setVisibility(View.VISIBLE);
		this.webWidget.setVisibility(View.GONE);
	}

	@Override
	public void getPicture(DataCallback<String> callback) {
		takePicture(callback, null, MODE_MENU);
	}

	@Override
	public boolean onWebViewStatus(int status){
		// Only status 2 is reported as handled; every other value returns false.
		if(status==2)
			return true;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AppController sees the result before the base class does.
		AppController.getInstance().handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	//实现WebWidget中的关闭接口
	@Override
	public void onFinish() {
		finish();
	}

	class FinishAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; this check also turns away a null action.
			if (intent.getAction() != null && intent.getAction().equals("action.finish.app.activity")) {
				finish();
				return;
			}
		}
	}
    //监听广告上报事件
    @Subscribe
	public void onAdEventAction(AdReportP event){
		// Without a callback type nothing is forwarded. "js" runs callback_fun as page script; any
		// other type loads callback_url as resolved by RuntimeData.getURL.
		if(TextUtils.isEmpty(event.getCallback_type())){
			return;
		}
		if(event.getCallback_type().equals("js")) {
			webWidget.loadUrl("javascript:" + event.getCallback_fun());
		}else{
			webWidget.loadUrl(RuntimeData.getInstance().getURL(event.getCallback_url()));
		}
	}

	@Override
	public void onAudioVolumeIndication(List<Integer> speakers) {
		if(FRuntimeData.getInstance().getOpen_mobile_event()==1 && webWidget!=null){
			if(speakers!=null && speakers.size()>0) {
				// Speaker ids become a JSON array, so [3, 7] loads javascript:listenerById([3,7]).
				String json=new Gson().toJson(speakers);
				if(!TextUtils.isEmpty(json))
					webWidget.loadUrl("javascript:listenerById("+json+")");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection stops while paused and starts again in onResume.
		if(sensorHelper!=null){
			sensorHelper.stop();//停止检测
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(sensorHelper!=null){
			sensorHelper.start();
		}
	}

	@Override
	protected void onDestroy() {
		// JS control is reset so the next web screen's close delay starts from false; every sticky
		// EventBus event is removed, not only those of this activity.
		AppController.getInstance().onWebDestroy();
		if (sensorHelper!=null){
			sensorHelper.stop();
		}
		FRuntimeData.getInstance().setJsControl(false);
		if (finishReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		}
		webWidget.destroy();
		EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
		setResult(RESULT_OK);
		super.onDestroy();
	}

	//手机摇动时触发的接口
	@Override
	public void onShake() {
		if(FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
			if(webWidget!=null){
				webWidget.loadUrl("javascript:shakePhoneCallback()");
			}
		}
	}

	//根据Web URL中是否带有open_mobile_event参数判断是否向Web页面传递消息
	@Override
	public void onPageFinish(WebView webView){
		// With no URL, or a parameter that is missing or not an integer, the flag becomes -1. For
		// example, a query with open_mobile_event=1 sets 1 and turns on the event bridge.
		if(webView!=null){
			String url=webView.getUrl();
			if(url!=null){
				Uri uri=null;
				try{
					uri=Uri.parse(url);
				}catch(java.lang.UnsupportedOperationException e){
				}
				// getQueryParameter throws UnsupportedOperationException on opaque URIs, so those
				// clear the flag and close the screen before any lookup.
				if(uri==null || !uri.isHierarchical()){
					FRuntimeData.getInstance().setOpen_mobile_event(-1);
					this.finish();
					return;
				}
				String openMobileEvent=uri.getQueryParameter("open_mobile_event");
				if(!TextUtils.isEmpty(openMobileEvent)){
					try{
						FRuntimeData.getInstance().setOpen_mobile_event(Integer.parseInt(openMobileEvent));
					}catch(Exception e){
						FRuntimeData.getInstance().setOpen_mobile_event(-1);
					}
				}else
					FRuntimeData.getInstance().setOpen_mobile_event(-1);
			}else
				FRuntimeData.getInstance().setOpen_mobile_event(-1);
		}
	}
}
