/*
 * Bottom sheet dialog built in code. It lists the array_takepic entries for codes 1, 2 and 0 as
 * tappable rows and reports the chosen code and its text to the callback; cancel (code 0) only
 * dismisses.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.core.res.R;
import lib.core.listener.ResultCallback;

/**
 * 底部菜单：相册（code 1）、拍照（code 2）、取消，文字取自 array_takepic 的同一下标
 */
public class ActionMenuDialog extends Dialog {
    private ResultCallback callback;

    public ActionMenuDialog(Context context) {
        super(context);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String[] items = getContext().getResources().getStringArray(R.array.array_takepic);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Rows appear as code 1, code 2, then cancel. Each code also indexes items, so the array
        // needs at least three entries.
        for (final int code : new int[]{1, 2, 0}) {
            TextView item = new TextView(getContext());
            item.setText(items[code]);
            item.setTextSize(17);
            item.setTextColor(code == 0 ? Color.GRAY : Color.BLACK);
            item.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp.
            item.setPadding(0, 36, 0, 36);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, and with no callback set a tap
                    // only closes it.
                    dismiss();
                    if (code != 0 && callback != null)
                        callback.onResult(code, items[code]);
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the sheet spans the full width at the bottom and takes only
        // the height it needs.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
