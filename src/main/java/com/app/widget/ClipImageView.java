/*
 * An image view whose matrix the user drives with a one-finger drag, pinch zoom and quarter turns,
 * and which can cut out the pixels under the crop frame. fit resets the matrix whenever the
 * bitmap, the size or bili changes, so the image covers the frame and is centred in it; gestures
 * and rotations then add to that matrix. clip replays the same matrix onto an offscreen canvas
 * scaled back to the bitmap's own resolution. The frame always comes from getClipRect, which
 * subclasses may override.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、缩放、旋转的图片；clip() 取出裁剪框内的图像（按图片原始像素）
 */
@SuppressLint("AppCompatCustomView")
public class ClipImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Width-to-height ratio of the crop frame, passed to ClipView.frame.
     */
    private float bili = 1f;
    private float lastX, lastY;
    private boolean dragging;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling around the gesture focus keeps the point between the fingers fixed on
                // screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setBili(float bili) {
        this.bili = bili;
        fit();
    }

    /** 裁剪框，本控件坐标 */
    protected Rect getClipRect() {
        return ClipView.frame(getWidth(), getHeight(), bili);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** 图片铺满裁剪框并居中 */
    private void fit() {
        // With no bitmap, or before layout, there is nothing to fit yet; onSizeChanged calls fit
        // again once the size is known.
        if (bitmap == null || getWidth() == 0)
            return;
        Rect r = getClipRect();
        // The larger of the two ratios makes the image cover the whole frame and overflow on the
        // other axis; a 400×200 bitmap in a 300×300 frame scales by 1.5 to 600×300.
        float scale = Math.max((float) r.width() / bitmap.getWidth(), (float) r.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // The translation puts the centre of the scaled image on the centre of the frame.
        matrix.postTranslate(r.exactCenterX() - bitmap.getWidth() * scale / 2, r.exactCenterY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    public void rotateLeft() {
        rotate(-90);
    }

    public void rotateRight() {
        rotate(90);
    }

    private void rotate(float degrees) {
        Rect r = getClipRect();
        // Rotating about the frame centre keeps the same part of the image under the frame.
        matrix.postRotate(degrees, r.exactCenterX(), r.exactCenterY());
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        // The image moves only when the previous event left dragging set and a single finger is
        // down, so there is no jump when a pinch ends or a second finger lands.
        if (action == MotionEvent.ACTION_MOVE && dragging && e.getPointerCount() == 1) {
            matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
            setImageMatrix(matrix);
        }
        // dragging is recomputed after every event and is true only for a one-finger DOWN or MOVE,
        // so the first MOVE after a multi-finger gesture only records the position.
        dragging = e.getPointerCount() == 1 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /** 裁剪框内的图像 */
    public Bitmap clip() {
        Rect r = getClipRect();
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is the length of the matrix's first column, which stays correct after rotation
        // where MSCALE_X alone would shrink or turn negative; scale 2 rotated 90° gives MSCALE_X 0
        // and MSKEW_Y 2, so the length is 2.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // The output is the frame size divided by that scale, which is the frame measured in
        // bitmap pixels, and at least 1×1; a 300 px frame at scale 1.5 gives 200 px.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(r.width() / scale)), Math.max(1, Math.round(r.height() / scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Scaling by 1/scale, then translating by -left and -top, puts the frame's top-left corner
        // at the output origin and undoes the on-screen zoom.
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(-r.left, -r.top);
        // Filtering smooths the resampling when the image is rotated or scaled by a non-integer
        // amount.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
