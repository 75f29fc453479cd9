/*
 * Draws a centred crop frame with aspect ratio bili, dims the area around it and outlines it in
 * white. frame is static, so ClipImageView can compute the same rectangle from its own size
 * without a ClipView instance.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：居中、宽高比为 bili，框外变暗
 */
public class ClipView extends View {
    private final Paint paint = new Paint();
    private float bili = 1f;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    public Rect getClipRect() {
        return frame(getWidth(), getHeight(), bili);
    }

    /** w×h 中居中的框，宽高比 bili，宽高不超过 90% */
    public static Rect frame(int w, int h, float bili) {
        // The width starts at 90% of w and the height follows from bili; if that height is more
        // than 90% of h, the height is capped and the width derived from it instead. For 1000×600
        // with bili 1, the height of 900 is capped, giving 540×540 at left 230, top 30.
        int fw = (int) (w * 0.9f), fh = (int) (fw / bili);
        if (fh > h * 0.9f) {
            fh = (int) (h * 0.9f);
            fw = (int) (fh * bili);
        }
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getClipRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The four rectangles cover the strips above, below, left and right of the frame without
        // overlapping, so every dimmed pixel is painted exactly once.
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
    }
}
