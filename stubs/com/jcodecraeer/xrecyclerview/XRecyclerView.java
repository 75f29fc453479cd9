// Stand-in for XRecyclerView: a RecyclerView with pull-down refresh and load-more at the bottom.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This stub shows no refresh header and no loading footer, while XRecyclerView adds both as extra
 * rows.
 */
public class XRecyclerView extends RecyclerView {

    private LoadingListener loadingListener;
    private boolean loading;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Starts a refresh. */
    public void z() {
        if (loadingListener != null) {
            loading = true;
            loadingListener.onRefresh();
        }
    }

    /** Ends a refresh or a load. */
    public void A() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !loading && !canScrollVertically(-1)
                && e.getY() - downY > getHeight() / 4f) {
            z();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !loading && !canScrollVertically(1)) {
            loading = true;
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
