// Stand-in for SmartRefreshLayout 1.x: pull down to refresh, pull up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.c.l;
import com.scwang.smartrefresh.layout.g.b_2;
import com.scwang.smartrefresh.layout.g.d_2;

public class SmartRefreshLayout extends FrameLayout implements l {

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private View header;
    private b_2 refreshListener;
    private d_2 loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enables pull-down refresh. */
    public void M(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Enables load more. */
    public void e0(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * This stub takes any View, while SmartRefreshLayout 1.x's setRefreshHeader takes a
     * RefreshHeader.
     */
    public void setRefreshHeader(View refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader;
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(header, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** Sets the refresh listener. */
    public void n0(b_2 listener) {
        refreshListener = listener;
    }

    /** Sets the load-more listener. */
    public void x0(d_2 listener) {
        loadMoreListener = listener;
    }

    /** Refreshes now, as if pulled down. */
    public void d0() {
        if (refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
        refreshListener.p(this);
    }

    /** Finishes the refresh. */
    public void w() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    /** Finishes the load more. */
    public void S() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // This stub judges a pull only on release, by a drag of more than 80 dp, while
        // SmartRefreshLayout follows the finger and drags header and content with it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            float dy = e.getY() - downY;
            float min = 80 * getResources().getDisplayMetrics().density;
            View content = getChildAt(0);
            if (dy > min && refreshEnabled && !canScroll(content, -1)) {
                d0();
            } else if (-dy > min && loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null
                    && !canScroll(content, 1)) {
                loadingMore = true;
                loadMoreListener.s(this);
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
