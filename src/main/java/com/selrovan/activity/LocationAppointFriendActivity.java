/*
 * Lists the location reminders that AppController returns for the timed reminder in the incoming
 * ReminderForm, with one inflated row per reminder, and opens LocationappointActivity to add or
 * edit one. Adding and editing share REQUEST_EDIT, and an OK result from either reloads the whole
 * list, so the rows follow the latest successful response. load() is the only place rows are
 * built, and each successful call clears them first.
 */
package com.selrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.protocol.RemindFriendersP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.velsavan.main.R;

import lib.common.form.ReminderForm;

/**
 * 位置提醒列表：点一条修改，右上角添加
 */
public class LocationAppointFriendActivity extends YWBaseActivity {
    /**
     * Request code shared by the add button and every row tap; onActivityResult reloads only for
     * this code together with RESULT_OK.
     */
    private static final int REQUEST_EDIT = 200;
    private LinearLayout rows;
    private ReminderForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.layout_remind_list);
        super.onCreateContent(savedInstanceState);
        setTitle("位置提醒");
        setLeftFinishIcon();
        setTitleBarMode(0);
        rows = findViewById(R.id.layout_rows);
        // May be null when no form was passed; load() then asks for reminders with a null id.
        form = getParam();
        setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(LocationappointActivity.class, REQUEST_EDIT);
            }
        });
        load();
    }

    private void load() {
        AppController.getInstance().getPositionReminders(form == null ? null : form.timedReminderId, new DataCallback<RemindFriendersP>() {
            @Override
            public void dataCallback(RemindFriendersP data) {
                // A null response is treated as a network failure with a fixed message, and a
                // server error shows the server's reason; in both cases the existing rows stay as
                // they were.
                if (data == null || !data.isErrorNone()) {
                    requestDataFail(data == null ? "网络不给力，请重试" : data.getError_reason());
                    return;
                }
                // Rows are cleared before the null check, so a successful response without
                // reminders empties the list.
                rows.removeAllViews();
                if (data.getReminders() == null)
                    return;
                for (final RemindFrienderB r : data.getReminders()) {
                    View row = getLayoutInflater().inflate(R.layout.item_remind_row, rows, false);
                    ((TextView) row.findViewById(R.id.txt_row_title)).setText(r.getNickname());
                    ((TextView) row.findViewById(R.id.txt_row_sub)).setText(r.getAddress());
                    ((TextView) row.findViewById(R.id.txt_row_right)).setText(r.getName());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the tapped reminder along, whereas the add button passes no
                            // parameter.
                            goToForResult(LocationappointActivity.class, r, REQUEST_EDIT);
                        }
                    });
                    rows.addView(row);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK)
            load();
    }
}
