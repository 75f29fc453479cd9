/*
 * Shows two kinds of AlertDialog, a text input and a plain confirmation, both built on a shared
 * builder that sets the title, an optional message and the cancel button. Both report to one
 * OnDialogListener: onCancel from the negative button, and either onInputConfirm or onConfirm from
 * the positive button, depending on the dialog.
 */
package com.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入对话框与确认对话框
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    /**
     * Each dialog uses only two of the three methods: input dialogs never call onConfirm, and
     * confirm dialogs never call onInputConfirm.
     */
    public interface OnDialogListener {
        void onConfirm();

        void onInputConfirm(Object input);

        void onCancel();
    }

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Only the negative button calls onCancel; no cancel listener is set, so closing the dialog
     * with back or an outside touch reaches the listener through no method at all.
     */
    private AlertDialog.Builder builder(Context context, String title, String content, String cancelText, final OnDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                });
        // Null or empty content adds no message to the dialog.
        if (!TextUtils.isEmpty(content))
            builder.setMessage(content);
        return builder;
    }

    /** inputType 为 0 时是普通文本；确定时把去掉首尾空白的输入交给 onInputConfirm */
    public AlertDialog showInputDialog(Context context, String title, String content, String hint, int inputType,
                                       String cancelText, String okText, final OnDialogListener listener) {
        // A new EditText is made on each call and captured by the positive-button listener, which
        // reads its text only when the button is clicked.
        final EditText edit = new EditText(context);
        edit.setHint(hint);
        // 0 keeps EditText's default input type; any other value, such as
        // InputType.TYPE_CLASS_NUMBER, replaces it.
        if (inputType != 0)
            edit.setInputType(inputType);
        return builder(context, title, content, cancelText, listener).setView(edit)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so text that is all blanks arrives as an empty
                        // string, typed as Object.
                        listener.onInputConfirm(edit.getText().toString().trim());
                    }
                }).show();
    }

    public AlertDialog showConfirmDialog(Context context, String title, String content, String cancelText, String okText,
                                         final OnDialogListener listener) {
        return builder(context, title, content, cancelText, listener)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                }).show();
    }
}
