/*
 * Detail screen for one memorial-day reminder passed in as a RemindFrienderB. It shows the
 * nickname, the days-remaining and date texts, and an optional background image, and uses the
 * reminder's name as the title. The right icon opens RemindMemorialSettingActivity with request
 * 1000. Any RESULT_OK coming back is passed on to this screen's caller, and the screen closes.
 */
package com.selrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.core.presenter.AudioPlayer;
import base.core.presenter.BasePresenter;
import lib.track.iview.RemindMemorialDayView;
import lib.track.presenter.RemindMemorialDayPresenter;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.RemindFrienderB;
import com.velsavan.main.R;

public class RemindMemorialDayActivity extends YWBaseActivity implements RemindMemorialDayView, View.OnClickListener {
    private TextView nameText, dayText, dateText;
    private ImageView backgroundImage;
    private RemindMemorialDayPresenter presenter = null;
    private RemindFrienderB remindFriend;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remindmemorialday);
        super.onCreateContent(savedInstanceState);
        nameText = findViewById(R.id.txt_name);
        dayText = findViewById(R.id.txt_day);
        dateText = findViewById(R.id.txt_date);
        backgroundImage = findViewById(R.id.imgView_bg);
        setTitleBarMode(0);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RemindMemorialDayPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initData() {
        // presenter.loadData below uses the field that getPresenter sets, so getPresenter must run
        // before this.
        super.initData();
        remindFriend = getParam();
        // Without a reminder the screen closes before any view is written.
        if (remindFriend == null) {
            finish();
            return;
        }
        nameText.setText(remindFriend.getNickname());
        dayText.setText(remindFriend.getDistance_remind_time_day());
        dateText.setText(remindFriend.getRemind_time_at_text());
        AudioPlayer imageLoader = new AudioPlayer(-1);
        // The background is timed_reminder_base_image, loaded only when it is non-empty.
        if (!TextUtils.isEmpty(remindFriend.getTimed_reminder_base_image())) {
            imageLoader.show(remindFriend.getTimed_reminder_base_image(), backgroundImage);
        }
        // Top-bar clicks go to onClick, which handles only the left button.
        setTopBarClickListener(this);
        presenter.loadData();
        setTitle(remindFriend.getName());
        setRightIcon(R.drawable.activity_remindsy_icon_add_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(RemindMemorialSettingActivity.class, remindFriend, 1000);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新
        if (resultCode == RESULT_OK) {
            // Any OK result is forwarded whatever its request code, and this screen closes instead
            // of refreshing itself.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void getDataSucceed() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.view_top_left) {
            finish();
        }
    }
}
