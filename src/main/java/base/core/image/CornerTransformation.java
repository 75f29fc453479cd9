/*
 * Glide bitmap transformation that rounds the corners of an image by a fixed radius through
 * TransformationUtils.roundedCorners. Its disk cache key is built from that radius.
 */
package base.core.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角图片
 */
public class CornerTransformation extends BitmapTransformation {
    public enum CornerType {
        ALL
    }

    private final int radius;

    public CornerTransformation(int radius, CornerType type) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key, so images rounded with radius 8 and radius 16 are cached
        // separately.
        messageDigest.update(("corner" + radius).getBytes());
    }
}
