/*
 * Builds and shows a titled message dialog with an OK button and a tutorial button, and routes
 * each outcome to one ButtonCallback through a shared instance.
 */
package com.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：确定、查看教程两个按钮
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    /**
     * Each outcome calls exactly one method: onDismiss with the dialog for the positive button,
     * onTutorialClick for the negative button, and onCancel when the dialog is cancelled by back
     * or an outside touch.
     */
    public interface ButtonCallback {
        void onDismiss(Object object);

        void onTutorialClick();

        void onCancel();
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * callback is used without a null check in all three listeners, so it must be non-null; the
     * dialog returned is already showing.
     */
    public AlertDialog show(Context context, String title, String content, String okText, String tutorialText, final ButtonCallback callback) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDismiss(dialog);
                    }
                })
                .setNegativeButton(tutorialText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onTutorialClick();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                }).show();
    }
}
