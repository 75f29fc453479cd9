/*
 * Gets an image from the camera, which writes into a new file in the app's files directory, or
 * from the album. With no classTag, the image path goes straight to the DataCallback. With a
 * classTag, that activity is launched with the source path and a fresh crop path, and the crop
 * path is delivered once it returns OK. Results arrive only through onActivityResult, which the
 * hosting screen must forward. photoPath and cropPath are held between launch and result, so only
 * one pending request of each kind is tracked.
 */
package lib.core.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.controller.DataCallback;
import com.app.utils.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import base.core.presenter.BasePresenter;
import lib.base.core.ActivityProvider;
import lib.base.listener.ActivityResultListener;
import lib.core.iview.ICameraView;

/**
 * 拍照或相册取图；有 classTag 时先交给该裁剪页面（extras path、new_path），再把结果文件路径交给回调
 */
public class CameraPresenter extends BasePresenter implements ActivityResultListener {
    /**
     * These codes route onActivityResult, so they must differ from any other request code the same
     * activity uses.
     */
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_ALBUM = 3002;
    private static final int REQUEST_CROP = 3003;
    private final ICameraView view;
    private final ActivityProvider provider;
    private DataCallback<String> dataCallback;
    private Class<?> classTag;
    private String photoPath;
    private String cropPath;

    public CameraPresenter(ICameraView view, ActivityProvider provider) {
        this.view = view;
        this.provider = provider;
    }

    /**
     * Call before takePhoto or openAlbum. A null classTag skips cropping, and a null callback
     * drops the result.
     */
    public void setDataCallback(DataCallback<String> dataCallback, Class<?> classTag) {
        this.dataCallback = dataCallback;
        this.classTag = classTag;
    }

    /** 应用文件目录下的新图片文件 */
    private File newFile(String prefix) {
        Activity activity = provider.getActivity();
        File dir = activity.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable. Names are prefix
        // plus current millis plus .jpg, e.g. photo_<millis>.jpg.
        if (dir == null)
            dir = activity.getFilesDir();
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        File file = newFile("photo_");
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        provider.getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        provider.getActivity().startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the stored paths as they were.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CAMERA) {
            onImage(photoPath);
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            onImage(albumPath(data.getData()));
        } else if (requestCode == REQUEST_CROP) {
            // The crop file path is passed on without checking that the file exists.
            deliver(cropPath);
        }
    }

    private void onImage(String path) {
        // Covers a camera result where nothing was written to photoPath, and an album uri that
        // could not be resolved or copied.
        if (path == null || !new File(path).exists()) {
            view.showToast("获取图片失败");
            return;
        }
        if (classTag == null) {
            deliver(path);
            return;
        }
        Activity activity = provider.getActivity();
        cropPath = newFile("crop_").getPath();
        Intent intent = new Intent(activity, classTag);
        intent.putExtra("path", path);
        intent.putExtra("new_path", cropPath);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** 相册图片的路径；读不到路径时复制到应用目录 */
    private String albumPath(Uri uri) {
        // Uses a direct readable file path when the uri resolves to one. Otherwise it copies the
        // stream into an album_ file so later steps still get a real path. Any failure returns
        // null, which onImage reports with a toast.
        String path = BaseUtils.getFilePathFromUri(provider.getActivity(), uri);
        if (path != null && new File(path).canRead())
            return path;
        File file = newFile("album_");
        try (InputStream in = provider.getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(String path) {
        if (dataCallback != null)
            dataCallback.dataCallback(path);
    }
}
