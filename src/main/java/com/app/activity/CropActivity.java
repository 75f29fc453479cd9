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
	private float bili = 1.0f;

	public void setBili(float bili) {
		this.bili = bili;
	}

	private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final int permissionRequestCode2 = 200;
	private Handler handler4 = null;

	private Bitmap bitmap = null;

	/**
	 * Any ratio set here is replaced by the "bili" extra, default 1, in initWidgets.
	 */
	public CropActivity(float bili) {
		this.bili = bili;
	}

	public CropActivity() {

	}

	/**
	 * Two passes: the first reads only the size, the second decodes with a power-of-two sample
	 * size. Example: 3000x4000 gives 720/4000 = 0.18, log ratio 2.47, rounded to 2, scale 4, so
	 * the decode is 750x1000. Because of rounding, the result can exceed 720. Returns null on a
	 * read failure.
	 */
	private Bitmap decodeSampledBitmap(File picturePath) {
		Bitmap bitmap = null;
		try {
			Options mOptions = new Options();
			mOptions.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(picturePath);
			BitmapFactory.decodeStream(fis, null, mOptions);
			if (fis != null) {
				fis.close();
			}
			int scale = 1;
			// Images no larger than 720 on either side are decoded at full size.
			if (mOptions.outHeight > 720 || mOptions.outWidth > 720) {
				scale = (int) Math.pow(
						2.0D,
						(int) Math.round(Math.log(720.0D
								/ Math.max(mOptions.outHeight, mOptions.outWidth))
								/ Math.log(0.5D)));
			}
			Options mOptions2 = new Options();
			mOptions2.inSampleSize = scale;
			FileInputStream fis2 = new FileInputStream(picturePath);
			bitmap = BitmapFactory.decodeStream(fis2, null, mOptions2);
			if (fis2 != null) {
				fis2.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void loadPicture() {
		int readPictureDegree2 = readPictureDegree(picPath);
		try {
			File filePath = new File(picPath);
			// The previous bitmap is released before a new one is decoded.
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = decodeSampledBitmap(filePath);

			// Applies the EXIF orientation so the crop view shows the image upright.
			if (readPictureDegree2 != 0) {
				bitmap = rotaingImageView(readPictureDegree2, bitmap);
			}
			clipImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			if (LogUtil.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 for normal or unlisted orientations and when the EXIF data cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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

	public static Bitmap rotaingImageView(int angle2, Bitmap bitmap) {
		Matrix matrix2 = new Matrix();
		matrix2.postRotate(angle2);
		LogUtil.print("angle2=" + angle2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix2, true);
	}

	@Override
	protected void initWidgets(Bundle bundle) {
		// Created before the loader thread starts so the message always has a handler. It runs on
		// the main thread and hides the progress before loading.
		this.handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				switch (msg.what) {
				case 0:
					// Runtime permission checks apply from API 23. When permission is missing,
					// loading resumes in onRequestPermissionsResult.
					if (Build.VERSION.SDK_INT > 22) {
						int permission = getPackageManager().checkPermission(
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								getPackageName());
						if (permission == PackageManager.PERMISSION_GRANTED) {
							loadPicture();
						} else {
							requestPermissions(permissions,
									permissionRequestCode2);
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
		clipImageView = (ClipImageView) findViewById(R.id.src_pic);
		clipImageView.setBili(bili);
		ClipView clipView = (ClipView) findViewById(R.id.clipview);
		clipView.setBili(bili);
		if (!TextUtils.isEmpty(picPath)) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Waits one second, then hands loading back to the main thread.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler4.sendEmptyMessage(0);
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
			Bitmap b4 = clipImageView.clip();
			if (LogUtil.DEBUG) {
				LogUtil.debug("XX",
						"bitmap宽高:" + b4.getWidth() + "," + b4.getHeight());
			}
			FileOutputStream fos = new FileOutputStream(new File(newPath));
			b4.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
			b4.recycle();
			Intent data = new Intent();
			data.setData(Uri.parse(newPath));
			// If writing fails, no result is set, but the activity still finishes.
			setResult(-1, data);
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
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode2) {
			// Only one permission is requested, so only the first result is read.
			boolean isCameraPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if (isCameraPermission) {
				loadPicture();
			} else {
				showToast(R.string.no_permissions);
			}

		}
	}
}
