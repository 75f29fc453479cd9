/*
 * A ClipImageView whose crop frame comes from a separate ClipView rather than its own bounds, so
 * the crop matches the frame the user sees.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

/**
 * 按关联的 ClipView 的框裁剪的图片控件
 */
public class BaseClipImageView extends ClipImageView {
    private ClipView clipView;

    public BaseClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipView(ClipView clipView) {
        this.clipView = clipView;
    }

    @Override
    protected Rect getClipRect() {
        // Until a ClipView is set and laid out, the frame is computed from this view's own size
        // instead.
        if (clipView == null || clipView.getWidth() == 0)
            return super.getClipRect();
        Rect r = clipView.getClipRect();
        // The frame is in ClipView coordinates, and shifting it by the difference in left and top
        // edges moves it into this view's coordinates; this holds only when both views share a
        // parent. For example, a ClipView at left 0 and this view at left 20 moves the frame 20 px
        // left.
        r.offset(clipView.getLeft() - getLeft(), clipView.getTop() - getTop());
        return r;
    }
}
