/*
 * Decodes the "path" image with its longer side kept near 2800 px and shows it in a clip image
 * view linked to a clip frame at the "bili" ratio, default 16:9. It then writes either the clipped
 * area or, through the left "不裁剪" button, the whole decoded image as a JPEG to "new_path".
 * initData sets the layout, shows a progress dialog and starts a thread that sends message 0 after
 * one second; the handler loads the picture, asking for storage permission on API 23 and up. When
 * memory runs out, decoding falls back to a retry loop with growing sample sizes. The bitmap field
 * is shared by loading, the no-crop button and onDestroy.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import lib.core.base.R;

import com.app.util.LogUtil;
import com.app.views.BaseClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/***
 * 重新裁剪图片
 */
public class CropBaseActivity extends YWBaseActivity {
	private BaseClipImageView clipImageView;
	private String picPath, newPath;
	/**
	 * Overwritten from the "bili" extra in initData, so constructor and setter values do not last
	 * past it.
	 */
	private float ratio = 16f / 9f;

	public void setBili(float bili) {
		this.ratio = bili;
	}

	private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final int permissionRequestCode = 200;
	// 调整图片大小
	private final int maxImageSize = 2800;
	private Handler handler = null;

	private Bitmap bitmap = null;

	public CropBaseActivity(float bili) {
		this.ratio = bili;
	}

	public CropBaseActivity() {
	}

	private Bitmap decodeSampledBitmap(File picturePath) {
		Bitmap bitmap = null;
		// Declared outside the try so the out-of-memory retries continue from the sample size the
		// first decode used.
		Options options = new Options();
		FileInputStream fis = null;
		try {
			Options boundsOptions = new Options();
			boundsOptions.inJustDecodeBounds = true;
			fis = new FileInputStream(picturePath);
			BitmapFactory.decodeStream(fis, null, boundsOptions);
			fis.close();
			int scale = 1;
			if (boundsOptions.outHeight > maxImageSize
					|| boundsOptions.outWidth > maxImageSize) {
				// The sample size is 2 to the rounded log2 of the longer side over 2800. For
				// 6000x4000, 6000/2800 is about 2.14 and log2 about 1.10, so scale 2 gives
				// 3000x2000; longer sides below about 3960 px stay at scale 1.
				scale = (int) Math
						.pow(2,
								(int) Math
										.round(Math
												.log((double) maxImageSize
														/ Math.max(
																boundsOptions.outHeight,
																boundsOptions.outWidth))
												/ Math.log(0.5)));
			}

			options.inSampleSize = scale;
			fis = new FileInputStream(picturePath);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (IOException e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			// Each retry raises inSampleSize by one, so a first try at 2 goes on with 3, 4 and so
			// on, for at most 450 attempts, stopping at the first bitmap decoded.
			for (int i = 0; i < 450; i++) {
				bitmap = decodeBitmapRetry(picturePath, options);
				LogUtil.debug("XX",
						"getBitmapViolence: " + options.inSampleSize);
				if (bitmap != null) {
					break;
				}
			}
		}

		// Closes the stream still open from the second decode, whether that decode succeeded or
		// ran out of memory.
		try {
			if (fis != null)
				fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private Bitmap decodeBitmapRetry(File picturePath, Options options) {
		Bitmap bitmap=null;
		// Changes the shared options, so increments accumulate across retries. Each retry reads
		// the file from the start.
		options.inSampleSize++;
		try (FileInputStream fis = new FileInputStream(picturePath)) {
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (OutOfMemoryError | IOException e) {
		}
		return bitmap;
	}

	private void loadPicture() {
		try {
			File filePath = new File(picPath);
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = decodeSampledBitmap(filePath);
			// No EXIF rotation is applied here, so the image is shown in its stored orientation.
			clipImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			if (LogUtil.DEBUG) {
				LogUtil.error("XX", "裁剪图片:" + e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_cropbase);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				switch (msg.what) {
				case 0:
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						int permission = getPackageManager().checkPermission(
								Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
						if (permission == PackageManager.PERMISSION_GRANTED) {
							loadPicture();
						} else {
							requestPermissions(permissions, permissionRequestCode);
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
		showProgressResCancelable(R.string.crop_loding, false);
		super.initData(savedInstanceState);
		Intent intent = getIntent();
		ratio = intent.getFloatExtra("bili", 16f / 9f);
		picPath = intent.getStringExtra("path");
		newPath = intent.getStringExtra("new_path");
		clipImageView = findViewById(R.id.src_pic);
		clipImageView.setBili(ratio);
		ClipView clipView = findViewById(R.id.clipview);
		clipView.setBili(ratio);

		// Both views already share the same ratio when the frame is connected to the image view.
		clipImageView.setClipView(clipView);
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
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setTitle(R.string.crop_title);
		setTitleTextStyle(14, false);
		setTitleBarResource(R.drawable.title_bg_black);
		LogUtil.info("XX", "裁剪图片:onCreateContent");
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
			data.setData(Uri.parse(newPath));
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void initActions() {
		super.initActions();
		setRightText(R.string.crop_submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		// Saves the whole decoded bitmap, without clipping, to the same output path.
		setLeftText("不裁剪", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// Until the delayed load has finished there is no bitmap, so the button only logs
				// and returns.
				if (bitmap == null) {
					LogUtil.error("XX", "CropBaseActivity:(mBitmap==null");
					return;
				}
				if (LogUtil.DEBUG) {
					LogUtil.debug(
							"XX",
							"CropBaseActivity:bitmap宽高:" + bitmap.getWidth()
									+ "," + bitmap.getHeight());
				}
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(new File(newPath));
					bitmap.compress(CompressFormat.JPEG, 100, fos);
					fos.close();
					bitmap.recycle();
					// Cleared after recycling so onDestroy does not touch the freed bitmap again.
					bitmap = null;
					// A failed write returns no result, as crop() does.
					Intent data = new Intent();
					data.setData(Uri.parse(newPath));
					setResult(RESULT_OK, data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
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
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.log("xxxx + permsRequestCode = " + requestCode
				+ "--- grantResults = " + Arrays.toString(grantResults));
		if (requestCode == permissionRequestCode) {
			// Only the first result is checked; an empty array counts as denied.
			boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if (granted) {
				loadPicture();
			} else {
				// Without the permission the picture cannot be loaded, so a denial closes the
				// screen with no result.
				finish();
				showToast(R.string.no_permissions);
			}

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onInitFinished() {

	}
}
