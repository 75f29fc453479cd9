/*
 * Base launch screen that, once its widgets are set up, routes a matching deep-link intent and
 * calls the registerSDK hook, and that handles a lost network with dialogs and a polling loop.
 * netUnable asks the user to turn networking on; on consent it calls the presenter's openNetwork
 * and then startNetCheck. startNetCheck runs a task on a main-thread handler every 1200 ms until
 * the presenter reports the network back or the try limit is reached. The handler, the task and
 * retryCount are shared state, and cancelPoll is the one place that removes the queued task and
 * resets the counter.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import lib.core.main.R;
import base.core.presenter.BasePresenter;

import com.app.controller.AppRouter;
import com.app.ui.DialogClickListener;

public abstract class CoreLaunchActivity extends CoreActivity {
	private Handler handler = null;
	private Runnable netCheckTask = null;
	private int retryCount = 0;

	/***
	 * handler用于后台轮询检查网络状态
	 */
	private void initHandler() {
		// Cancelling first means a repeated start never leaves two copies of the task queued and
		// always counts from zero.
		cancelPoll();
		if (handler == null)
			handler = new Handler();
	}

	/***
	 * dialog对话框
	 * 
	 * @param title
	 * @param message
	 * @param okTxtRes
	 * @param cancelTxtRes
	 * @param context
	 * @param listener
	 */
	private void showConfirmDialog(int title, int message, int okTxtRes,
			int cancelTxtRes, Context context,
			final DialogClickListener listener) {
		// Skips the dialog while the activity is finishing, so no window is opened for a screen
		// that is going away.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		// Not cancelable, so the dialog closes only through one of its two buttons and the
		// listener is always told which one.
		builder.setCancelable(false);
		builder.setPositiveButton(okTxtRes, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// The listener gets 0 for the positive button and 1 for the negative one.
					listener.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(cancelTxtRes, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onClick(dialog, 1);
			}
		});

		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	private void handleSchemeIntent() {
		Intent intent = getIntent();
		String intentScheme = intent.getScheme();
		String intentData = intent.getDataString();
		if (!TextUtils.isEmpty(intentScheme) && !TextUtils.isEmpty(intentData)
				&& intentScheme.equals(AppRouter.getInstance().getAppConfig().xCode)) {
			String uri = intentData.replace(intentScheme + "://", "app://");
			AppRouter.getInstance().getFunctionRouter().openUrl(uri);
		}
	}

	/***
	 * 停止网络状态轮询
	 */
	private void cancelPoll() {
		if (handler != null && netCheckTask != null) {
			handler.removeCallbacks(netCheckTask);
		}
		// The counter is reset even when nothing was queued, so each new poll starts from zero.
		retryCount = 0;
	}

	@Override
	protected void initWidgets(Bundle bundle) {
		super.initWidgets(bundle);
		// Posting to the decor view defers deep-link handling and registerSDK until the current
		// setup pass has returned, still on the UI thread.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				handleSchemeIntent();
				registerSDK();
			}
		});
	}

	protected void startNetCheck(final int toastRes, final int maxTryCount) {
		initHandler();
		// The task is built once and reused, so the toastRes and maxTryCount of the first call
		// stay in effect for every later call.
		if (netCheckTask == null)
			netCheckTask = new Runnable() {
				@Override
				public void run() {
					BasePresenter presenter = getPresenter();
					if (null == presenter) {
						return;
					}
					if (presenter.isNetAvailable()) {
						cancelPoll();
						showToast(R.string.net_unable_open_net_success);
						onNetRestored();
						return;
					}

					// With maxTryCount 10 the task runs at 0, 1.2, 2.4 s and so on; the tenth
					// failed check, about 10.8 s in, cancels the poll and offers network settings
					// instead of another toast.
					retryCount++;
					if (retryCount >= maxTryCount) {
						cancelPoll();
						cancelToast();
						showConfirmDialog(
								R.string.dialog_title_err_net,
								R.string.net_unable_prompt,
								R.string.net_unable_open_netsetting,
								R.string.btn_open_net_cancel,
								CoreLaunchActivity.this,
								new DialogClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (which == 0)
											openNetworkSettings();
									}
								});
						return;
					}
					showToast(toastRes);
					handler.postDelayed(this, 1200);
				}
			};
		// A zero delay makes the first check run on the next pass of the main looper rather than
		// after a pause.
		handler.postDelayed(netCheckTask, 0);
	}

	/**
	 * Hook for subclasses, called once the poll sees the network back, right after the success
	 * toast.
	 */
	protected void onNetRestored() {
	};

	public void netUnable() {
		BasePresenter presenter = this.getPresenter();
		if (null == presenter) {
			return;
		}
		// The dialog appears only when the network is really down; with no presenter nothing
		// happens.
		if (presenter.isNetAvailable()) {
			return;
		}

		hideProgress();
		showConfirmDialog(R.string.dialog_title_err_net,
				R.string.net_unable,
				R.string.btn_open_net,
				R.string.btn_open_net_cancel, this,
				new DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							CoreLaunchActivity.this.getPresenter().openNetwork();
							// Polls for up to 10 checks while the network is being switched on.
							startNetCheck(
									R.string.net_unable_opening_net,
									10);

						}
					}
				});
	}

	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}

	public void requestDataFail(String message) {
		hideProgress();
		// A null or empty message only hides the progress, with no toast.
		if (!TextUtils.isEmpty(message)) {
			showToast(message);
		}
	}

	public void registerSDK() {
	};
	public void startRequestData() {
	}
}
