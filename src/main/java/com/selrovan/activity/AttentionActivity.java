/*
 * Lists the user's friends page by page as rows showing nickname and address, and returns the
 * tapped friend to the caller. loadFriends fetches one page, appends its rows and then asks for
 * the next page, until current_page reaches total_page. A failed page stops the chain and shows an
 * error, while rows from earlier pages stay on screen.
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
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.velsavan.main.R;

/**
 * 选择好友：点中的好友以 "user" 返回
 */
public class AttentionActivity extends YWBaseActivity {
    private LinearLayout rows;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.layout_remind_list);
        super.onCreateContent(savedInstanceState);
        setTitle("选择好友");
        setLeftFinishIcon();
        setTitleBarMode(0);
        rows = findViewById(R.id.layout_rows);
        loadFriends(1);
    }

    /** 逐页加载到最后一页 */
    private void loadFriends(final int page) {
        AppController.getInstance().getFriends(page, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP data) {
                // A null response means no reply arrived, so a fixed network message is shown;
                // otherwise the server's error reason is shown.
                if (data == null || !data.isErrorNone()) {
                    requestDataFail(data == null ? "网络不给力，请重试" : data.getError_reason());
                    return;
                }
                // A page with no user list stops loading, even if later pages exist.
                if (data.getUsers() == null)
                    return;
                for (final UserSimpleB user : data.getUsers()) {
                    View row = getLayoutInflater().inflate(R.layout.item_remind_row, rows, false);
                    ((TextView) row.findViewById(R.id.txt_row_title)).setText(user.getNickname());
                    ((TextView) row.findViewById(R.id.txt_row_sub)).setText(user.getAddress());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // putExtra needs UserSimpleB to be Serializable or Parcelable to
                            // travel back in the result Intent.
                            setResult(RESULT_OK, new Intent().putExtra("user", user));
                            finish();
                        }
                    });
                    rows.addView(row);
                }
                // The next page is requested only after this page's rows are added, so rows stay
                // in page order; with a total_page of 3, pages 1, 2 and 3 load one after another.
                if (data.getCurrent_page() < data.getTotal_page())
                    loadFriends(page + 1);
            }
        });
    }
}
