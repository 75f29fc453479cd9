/*
 * Wraps an AlertDialog.Builder so callers get a dialog with a default title, a cancel button that
 * only dismisses it, and a confirm button that calls back. Callers create a Builder, may replace
 * the title with setTitle, and then call show.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定时回调 onConfirm，取消只关闭
 */
public class ConfirmDialog {

    public interface Callback {
        void onConfirm();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context, final Callback callback) {
            builder = new AlertDialog.Builder(context).setTitle("确定要继续吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on the confirm click, and the callback is called without a
                            // null check, so it must be non-null.
                            callback.onConfirm();
                        }
                    });
        }

        /**
         * Replaces the default title and returns this, so the call can be chained before show.
         */
        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
