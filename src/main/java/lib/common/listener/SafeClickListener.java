/*
 * Drops any click that arrives less than 500 ms after the last accepted one and forwards the rest
 * to onSafeClick.
 */
package lib.common.listener;

import android.view.View;

/**
 * 防重复点击：500 毫秒内的再次点击不处理
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first click always passes.
        if (now - lastClick < 500)
            return;
        lastClick = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
