/*
 * Gets a photo path from the camera or the album through a single CameraPresenter held in a field.
 * camera, selectAlbum and takePicture create the presenter if needed and store the caller's
 * DataCallback with its class tag. They then start a capture, open the album or show a chooser. On
 * API 23 and up the camera choice first requests the camera permission, and
 * onRequestPermissionsResult starts the capture once it is granted.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import lib.core.iview.ICameraView;
import lib.core.listener.ResultCallback;
import lib.core.main.R;
import base.core.presenter.BasePresenter;
import lib.core.presenter.CameraPresenter;

import com.app.controller.DataCallback;
import com.app.dialog.ActionMenuDialog;

/**
 * 有相机的Activity
 */
public abstract class DefaultCameraActivity extends YWBaseActivity implements ICameraView {

	private String[] cameraPermissions = { Manifest.permission.CAMERA };
	private final int permissionRequestCode = 200;
	/**
	 * Values for takePicture's last argument; any other value stores the callback but shows no
	 * chooser.
	 */
	protected final int MODE_MENU = 0;
	protected final int MODE_DIALOG = 1;

	private CameraPresenter presenter = null;

	/**
	 * Registers the presenter for activity results only when this method itself creates it.
	 */
	private void ensurePresenter() {
		if (presenter == null) {
			presenter = new CameraPresenter(this, this);
			this.setActivityResult(presenter);
		}
	}

	public void camera(DataCallback<String> dataCallback, Class<?> classTag) {
		ensurePresenter();
		presenter.setDataCallback(dataCallback, classTag);
		presenter.takePhoto();
	}

	@Override
	protected BasePresenter getPresenter() {
		// Creates the presenter without registering it for activity results.
		if (presenter == null) {
			presenter = new CameraPresenter(this, this);
		}
		return presenter;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			boolean isCameraPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if (isCameraPermission) {
				// Relies on the presenter already existing, as it does after takePicture or
				// camera.
				presenter.takePhoto();
			} else {
				showToast(R.string.no_permissions);
			}

		}
	}

	public void selectAlbum(DataCallback<String> dataCallback, Class<?> classTag) {
		ensurePresenter();
		presenter.setDataCallback(dataCallback, classTag);
		presenter.openAlbum();
	}

	public void showTakePictureDialog() {
		String[] items = getResources().getStringArray(R.array.array_takepic);
		new AlertDialog.Builder(DefaultCameraActivity.this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 opens the album and item 2 the camera; item 0 and any other index
						// do nothing.
						switch (which) {
						case 1:
							presenter.openAlbum();
							break;
						case 2:
							// 6.0以上的拍照权限检测
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
								// Requested on every camera choice on API 23 and up, even when
								// already granted; the capture then starts from
								// onRequestPermissionsResult.
								requestPermissions(cameraPermissions,
										permissionRequestCode);
							} else {
								presenter.takePhoto();
							}
							break;
						default:
							break;
						}
					}
				}).setCancelable(false).show();
	}

	@Override
	public void showTakePictureMenu() {
		ActionMenuDialog dialog = new ActionMenuDialog(this);
		dialog.setCallback(new ResultCallback() {
			@Override
			public void onResult(int code, Object message) {
				// Code 1 opens the album and code 2 the camera; other codes are ignored.
				if (code == 1) {
					presenter.openAlbum();
				} else if (code == 2) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						requestPermissions(cameraPermissions,
								permissionRequestCode);
					} else {
						presenter.takePhoto();
					}
				}
			}
		});
		dialog.show();

	}

	public void takePicture(DataCallback<String> dataCallback,
			Class<?> classTag, int dialogOrMenu) {
		ensurePresenter();
		presenter.setDataCallback(dataCallback, classTag);
		if (dialogOrMenu == MODE_DIALOG) {
			showTakePictureDialog();
		} else if (dialogOrMenu == MODE_MENU) {
			showTakePictureMenu();
		}
	}
}
