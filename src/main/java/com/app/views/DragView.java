/*
 * An ImageView that follows the finger inside its parent by changing its translation, not its
 * layout position. A touch that never moves farther than the system touch slop from where it
 * started is reported as a click when the finger lifts, and any touch beyond that is treated as a
 * drag.
 */
package com.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可在父布局内拖动的图片；没有拖动的点按仍是点击
 */
@SuppressLint("AppCompatCustomView")
public class DragView extends ImageView {
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Raw screen coordinates are used because getX and getY are relative to this view and
        // would shift as the view moves under the finger.
        float x = e.getRawX(), y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the distance from the down point exceeds the slop, the gesture stays a drag
                // until the finger lifts; with a slop of 16, a 10 px wobble neither moves the view
                // nor cancels the click.
                if (!dragged && Math.hypot(x - downX, y - downY) > touchSlop)
                    dragged = true;
                if (dragged) {
                    View parent = (View) getParent();
                    // The new translation is clamped so the view's edges stay inside the parent:
                    // at least -left and at most parentWidth - right.
                    setTranslationX(Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), getTranslationX() + x - lastX)));
                    setTranslationY(Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), getTranslationY() + y - lastY)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged)
                    performClick();
                break;
            default:
                break;
        }
        // lastX and lastY are updated after every event, including DOWN, so the first MOVE delta
        // is measured from the down point.
        lastX = x;
        lastY = y;
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }
}
