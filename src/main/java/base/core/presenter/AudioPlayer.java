/*
 * Image loading helper built on Glide. displayImage and show resolve the address through
 * RuntimeData.getURL and load it into an ImageView. They add the constructor's placeholder unless
 * it is -1. loadImage also rounds the corners and uses its own placeholder argument. loadBitmap
 * fetches a plain bitmap and reports it through a DataCallback, or reports null on failure.
 */
package base.core.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import base.core.image.CornerTransformation;

/**
 * 图片加载（Glide）；相对地址拼上服务器地址
 */
public class AudioPlayer {
    private final int placeholder;

    /** placeholder 为 -1 时不显示占位图 */
    public AudioPlayer(int placeholder) {
        this.placeholder = placeholder;
    }

    public void displayImage(String url, ImageView imageView) {
        // The -1 sentinel chooses between the two request chains; any other value is handed to
        // Glide as a drawable resource id.
        if (placeholder == -1)
            Glide.with(imageView).load(RuntimeData.getInstance().getURL(url)).into(imageView);
        else
            Glide.with(imageView).load(RuntimeData.getInstance().getURL(url)).placeholder(placeholder).into(imageView);
    }

    public void show(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int radius, CornerTransformation.CornerType type, int placeholder, DataCallback<Bitmap> callback) {
        // Uses the placeholder argument of this method instead of the constructor's value, and
        // rounds the corners with the given radius.
        Glide.with(imageView).load(RuntimeData.getInstance().getURL(url)).placeholder(placeholder)
                .transform(new CornerTransformation(radius, type)).into(imageView);
    }

    /** 加载失败时回调 null */
    public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
        // Loads on the application context rather than a view, so the request follows the
        // application's lifecycle instead of a screen's.
        Glide.with(RuntimeData.getInstance().getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.dataCallback(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.dataCallback(null);
            }

            // Nothing to release here, because the bitmap was passed on in onResourceReady and is
            // not kept.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
