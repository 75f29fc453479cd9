/*
 * Robolectric tests for the two crop screens, driven by the path, new_path and optional bili
 * extras that open builds. Each test writes a real JPEG under the app files dir with writeJpeg and
 * waits for the screen's delayed load through loaded. It then clicks a title-bar control and
 * checks the finishing result through returned, which decodes only the output's bounds. Native
 * graphics mode makes bitmap decoding, JPEG encoding and EXIF rotation produce real sizes.
 */
package com.app.activity;

import static android.content.pm.PackageManager.*;
import static com.app.activity.WebTest.*;
import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.*;

import com.velsavan.main.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.Arrays;

/** 裁剪页面：延时载入（缩小、按 EXIF 转正）、提交、不裁剪、存储权限 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All input and output files live here. Every open writes to the same out.jpg.
     */
    private final String dir = app.getFilesDir().getPath();
    private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * bili is left out entirely when null, so the screen's own default applies; the
     * CropBaseActivity test shows that default is 16:9.
     */
    private <T extends Activity> T open(Class<T> cls, String path, Float bili) {
        Intent intent = new Intent(app, cls).putExtra("path", path).putExtra("new_path", dir + "/out.jpg");
        if (bili != null)
            intent.putExtra("bili", bili);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Loading is asynchronous, so waitUntil polls until the ImageView has a drawable. The assert
     * fails the test if one never appears.
     */
    private static Bitmap loaded(Activity crop) {
        ImageView image = crop.findViewById(R.id.src_pic);
        assertTrue(waitUntil(() -> image.getDrawable() != null));
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** 页面关闭并返回 RESULT_OK 与 new_path：该 JPEG 的尺寸 */
    private static BitmapFactory.Options returned(Activity crop) throws IOException {
        assertTrue(crop.isFinishing() && shadowOf(crop).getResultCode() == Activity.RESULT_OK);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
        // pixels.
        o.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(shadowOf(crop).getResultIntent().getData().getPath())) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals("image/jpeg", o.outMimeType);
        return o;
    }

    /**
     * Width over height as a float. For example, 1600x800 gives 2.0.
     */
    private static float ratio(BitmapFactory.Options o) {
        return (float) o.outWidth / o.outHeight;
    }

    @Test
    public void cropScreenLoadsSampledUprightImageAndSubmits() throws Exception {
        String photo = dir + "/photo.jpg";
        // The photo is 1600x800 landscape tagged ROTATE_90. The expected 400x800 comes from
        // halving it to 800x400 and then turning it upright, which swaps the sides.
        writeJpeg(photo, 1600, 800);
        ExifInterface exif = new ExifInterface(photo);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        CropActivity crop = open(CropActivity.class, photo, 2f);
        Bitmap bitmap = loaded(crop);
        assertEquals("400x800", bitmap.getWidth() + "x" + bitmap.getHeight());
        crop.findViewById(R.id.btn_top_right).performClick();  // 提交
        // Submitting with bili 2 must write an output within 0.02 of 2:1.
        assertEquals(2f, ratio(returned(crop)), 0.02f);

        // A second screen with bili 1 is left through the back icon. It closes, and no result is
        // checked.
        crop = open(CropActivity.class, photo, 1f);
        crop.findViewById(R.id.iv_top_left).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropBaseScreenSubmitsAtSixteenToNineOrSavesWholeImage() throws Exception {
        String photo = dir + "/wide.jpg";
        // The 4000x400 photo has no orientation tag, so it is only halved, to 2000x200.
        writeJpeg(photo, 4000, 400);
        CropBaseActivity crop = open(CropBaseActivity.class, photo, null);
        Bitmap bitmap = loaded(crop);
        assertEquals("2000x200", bitmap.getWidth() + "x" + bitmap.getHeight());
        crop.findViewById(R.id.btn_top_right).performClick();  // 提交
        assertEquals(16f / 9f, ratio(returned(crop)), 0.02f);

        crop = open(CropBaseActivity.class, photo, null);
        loaded(crop);
        // The left button saves the whole loaded image. The output width equals the displayed
        // 2000, not the source 4000.
        TextView whole = crop.findViewById(R.id.btn_top_left);
        assertEquals("不裁剪", whole.getText().toString());
        whole.performClick();
        assertEquals(2000, returned(crop).outWidth);

        // new_path points into a directory that does not exist, so saving fails and the screen
        // finishes with RESULT_CANCELED.
        Intent unwritable = new Intent(app, CropBaseActivity.class).putExtra("path", photo).putExtra("new_path", dir + "/missing/out.jpg");
        crop = Robolectric.buildActivity(CropBaseActivity.class, unwritable).setup().get();
        loaded(crop);
        crop.findViewById(R.id.btn_top_left).performClick();
        assertTrue(crop.isFinishing() && shadowOf(crop).getResultCode() == Activity.RESULT_CANCELED);
    }

    @Test
    public void refusedStoragePermission() throws Exception {
        writeJpeg(dir + "/a.jpg", 100, 100);
        // Storage is denied and the package info declares no requested permissions, and both
        // screens are checked under these conditions.
        shadowOf(app).denyPermissions(storage);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        for (Class<? extends Activity> cls : Arrays.asList(CropActivity.class, CropBaseActivity.class)) {
            Activity crop = open(cls, dir + "/a.jpg", null);
            assertTrue(waitUntil(() -> shadowOf(crop).getLastRequestedPermission() != null));
            assertEquals(storage[0], shadowOf(crop).getLastRequestedPermission().requestedPermissions[0]);
            crop.onRequestPermissionsResult(200, new String[0], new int[0]); // 请求被打断：结果为空
            // The reset ensures that a toast from the empty result cannot satisfy the assert that
            // follows.
            ShadowToast.reset();
            crop.onRequestPermissionsResult(200, storage, new int[]{PERMISSION_DENIED});
            assertEquals("没有权限", toast());
            // Only CropBaseActivity closes on refusal. CropActivity shows the toast and stays
            // open.
            assertEquals(cls == CropBaseActivity.class, crop.isFinishing());
        }
    }
}
