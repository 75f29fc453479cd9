/*
 * Loads the picture named by the "path" extra, lets the user frame it at the width-to-height ratio
 * from the "bili" extra, and writes the clipped area as a JPEG to "new_path". initWidgets shows a
 * progress dialog and starts a thread that waits one second and sends message 0. The handler then
 * loads the picture on the UI thread, first asking for storage permission on API 23 and later if
 * it is missing. The loaded bitmap is held in a field so it can be recycled on reload and in
 * onDestroy, and the title's right button calls crop, which returns RESULT_OK with the output
 * path.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import lib.core.main.R;

import com.app.util.LogUtil;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 重新裁剪图片
 */
public class CropActivity extends SimpleCoreActivity {
	private ClipImageView clipImageView;
	private String picPath, newPath;
	/**
	 * Crop ratio handed to both the image view and the clip frame; initWidgets overwrites it from
	 * the "bili" extra, default 1, so a value set earlier through the constructor or setter does
	 * not survive.
	 */
	private float bili = 1.0f;

	public void setBili(float bili) {
		this.bili = bili;
	}

	private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final int permissionRequestCode = 200;
	private Handler handler = null;

	private Bitmap bitmap = null;

	public CropActivity(float bili) {
		this.bili = bili;
	}

	public CropActivity() {

	}

	private Bitmap decodeSampledBitmap(File picturePath) {
		Bitmap bitmap = null;
		try {
			Options boundsOptions = new Options();
			// The first pass reads only the image size, without allocating pixels.
			boundsOptions.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(picturePath);
			BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
			if (boundsStream != null) {
				boundsStream.close();
			}
			int scale = 1;
			if (boundsOptions.outHeight > 720 || boundsOptions.outWidth > 720) {
				// The sample size is 2 raised to the rounded log2 of the longer side over 720. For
				// 4000x3000, 4000/720 is about 5.56 and log2 about 2.47, so scale is 4 and a
				// 1000x750 bitmap is decoded; longer sides up to about 1018 px round to scale 1.
				scale = (int) Math.pow(
						2.0D,
						(int) Math.round(Math.log(720.0D
								/ Math.max(boundsOptions.outHeight, boundsOptions.outWidth))
								/ Math.log(0.5D)));
			}
			Options sampleOptions = new Options();
			sampleOptions.inSampleSize = scale;
			FileInputStream sampleStream = new FileInputStream(picturePath);
			bitmap = BitmapFactory.decodeStream(sampleStream, null, sampleOptions);
			if (sampleStream != null) {
				sampleStream.close();
			}
		} catch (IOException e) {
			// A file error before the second decode finishes leaves the result null.
			e.printStackTrace();
		}
		return bitmap;
	}

	private void loadPicture() {
		// The rotation is read from EXIF before decoding so the decoded pixels can be turned
		// upright afterwards.
		int degree = readPictureDegree(picPath);
		try {
			File filePath = new File(picPath);
			// The previous bitmap is recycled before the new decode, so two full images are not
			// held at once.
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = decodeSampledBitmap(filePath);

			if (degree != 0) {
				bitmap = rotateBitmap(degree, bitmap);
			}
			clipImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			// Any exception in loading is swallowed and printed only in debug builds.
			if (LogUtil.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; mirrored orientations, unknown values
			// and unreadable files all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		LogUtil.print("angle=" + angle);
		// Returns a new bitmap rotated about the origin with filtering on; the source bitmap is
		// not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	@Override
	protected void initWidgets(Bundle bundle) {
		// Created before the loader thread starts, so sendEmptyMessage always finds it, and
		// messages are handled on the UI thread where the view can be updated.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				switch (msg.what) {
				case 0:
					// Runtime storage permission applies above LOLLIPOP_MR1, that is API 23 and
					// up; below that the picture is loaded directly.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						int permission = getPackageManager().checkPermission(
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								getPackageName());
						if (permission == PackageManager.PERMISSION_GRANTED) {
							loadPicture();
						} else {
							requestPermissions(permissions,
									permissionRequestCode);
						}
					} else {
						loadPicture();
					}

					break;
				default:
					break;
				}
			}
		};
		this.showProgressResCancelable(R.string.crop_loding, false);
		super.initWidgets(bundle);
		Intent intent = getIntent();
		bili = intent.getFloatExtra("bili", 1f);
		picPath = intent.getStringExtra("path");
		newPath = intent.getStringExtra("new_path");
		clipImageView = findViewById(R.id.src_pic);
		clipImageView.setBili(bili);
		ClipView clipView = findViewById(R.id.clipview);
		clipView.setBili(bili);
		if (!TextUtils.isEmpty(picPath)) {
			new Thread() {
				@Override
				public void run() {
					try {
						// The one-second pause lets the progress dialog and layout appear before
						// decoding starts.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	@Override
	protected void onPrepare(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_crop);
		super.onPrepare(savedInstanceState);
		setTitle(R.string.crop_title);
		setTitleTextStyle(14, false);
		this.setTitleBarResource(R.color.upsdk_black);
		setRightText(R.string.crop_submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		this.setRightTextStyle(0xFF333333, 18);
		this.setTitleBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 向左旋转
	protected void rotateLeft() {
		clipImageView.rotateLeft();
	}

	// 向右旋转
	protected void rotateRight() {
		clipImageView.rotateRight();
	}

	public void crop() {
		try {
			// Writes the clipped area at JPEG quality 100 and returns newPath as the result; on
			// any exception no result is set, but the screen still finishes.
			Bitmap clipped = clipImageView.clip();
			if (LogUtil.DEBUG) {
				LogUtil.debug("XX",
						"bitmap宽高:" + clipped.getWidth() + "," + clipped.getHeight());
			}
			FileOutputStream fos = new FileOutputStream(new File(newPath));
			clipped.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
			clipped.recycle();
			Intent data = new Intent();
			// newPath is parsed as it is, so a plain file path gives a Uri with no scheme.
			data.setData(Uri.parse(newPath));
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onWidgetReady() {
		super.onWidgetReady();
	}

	// 在destoryView时释放图片
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clipImageView.clearFocus();
		// Recycles only a bitmap that exists and is not yet recycled, so closing before the load
		// finished is harmless.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			// Only the first result is checked, matching the single permission requested; an empty
			// array, as after a cancelled request, counts as denied.
			boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if (granted) {
				loadPicture();
			} else {
				showToast(R.string.no_permissions);
			}

		}
	}
}
