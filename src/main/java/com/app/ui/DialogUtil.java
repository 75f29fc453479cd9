/*
 * One shared instance holds at most one live Toast: every show path calls cancelToast first, so a
 * new message replaces the current one instead of queuing behind it. The plain and custom-layout
 * paths both return early, showing nothing, when the context is null or the message is empty.
 */
package com.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示：Toast、等待框
 */
public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();
    private Toast toast;

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg))
            return;
        cancelToast();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, String msg, int layout, int textId) {
        // Gravity and width are -1 here, so the layout keeps its default position and the text
        // wraps to its content.
        show(context, msg, layout, textId, -1, -1, Toast.LENGTH_SHORT);
    }

    /** 自定义布局的 Toast；textColor、backgroundColorResId 为 -1 时用布局默认 */
    public void showToast(Context context, String msg, int layout, int textId, int gravity, int textColor, int backgroundColorResId) {
        TextView text = show(context, msg, layout, textId, gravity, -1, Toast.LENGTH_SHORT);
        if (text != null && textColor != -1)
            text.setTextColor(textColor);
        if (text != null && backgroundColorResId != -1)
            text.setBackgroundResource(backgroundColorResId);
    }

    /** width 为 -1 时自适应，duration 为 -1 时短时显示 */
    public TextView show(Context context, String msg, int layout, int textId, int gravity, int width, int duration) {
        if (context == null || TextUtils.isEmpty(msg))
            return null;
        cancelToast();
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView text = view.findViewById(textId);
        text.setText(msg);
        // Only positive widths are applied, so -1 and 0 both leave the text at its natural width.
        if (width > 0)
            text.setWidth(width);
        // The Toast is built on the application context, while the view was inflated from the
        // given one.
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // Any duration other than LENGTH_LONG, including -1, becomes LENGTH_SHORT.
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1)
            toast.setGravity(gravity, 0, 0);
        toast.show();
        return text;
    }

    public void cancelToast() {
        if (toast != null)
            toast.cancel();
        toast = null;
    }

    public void showTip(Context context, String msg) {
        if (context != null)
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /** 等待网络时的提示：一条 Toast，结束时由 cancelToast 或下一条 Toast 取代 */
    public void showWaiting(Context context, int message) {
        // context must be non-null here, because getString runs before showToast's own null check.
        showToast(context, context.getString(message));
    }
}
