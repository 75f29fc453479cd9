/*
 * One callback receiving the dialog and the pressed button's index.
 */
package com.app.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮：index 0 确定，1 取消
 */
public interface DialogClickListener {

    void onClick(DialogInterface dialog, int index);
}
