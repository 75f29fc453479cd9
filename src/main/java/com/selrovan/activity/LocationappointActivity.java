/*
 * Screen for creating or editing a location reminder for one friend. The user picks the friend
 * (request 100, AttentionActivity) and a place (request 101, SelectAddressActivity), toggles the
 * arrive and leave flags, and types a note. save() builds a ReminderAddParms from the shared
 * fields friend, locationForm and the two image states. It calls updateReminder when a
 * RemindFrienderB was passed in, and addReminder otherwise. The presenter reports back through
 * savaSucess, which returns RESULT_OK and closes the screen.
 */
package com.selrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.form.LocationForm;
import lib.common.form.ReminderForm;
import base.core.presenter.BasePresenter;
import lib.track.iview.LocationappointView;
import lib.track.presenter.LocationappointPresenter;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.UserSimpleB;
import com.velsavan.main.R;

/**
 * 位置约定
 */

public class LocationappointActivity extends YWBaseActivity implements View.OnClickListener, LocationappointView {
    private View view_friend_name, view_friend_adress;
    private TextView tv_friend_name, tv_friend_adress;
    private ImageView img_arrive, img_leavel;
    private EditText edt_note;
    /**
     * Chosen friend; save only reads its id. When editing, it is built from the passed reminder
     * with just the id set.
     */
    private UserSimpleB friend;
    /**
     * Chosen place; stays null until a param or a 101 result fills it, and save refuses to run
     * while it is null.
     */
    private LocationForm locationForm;
    private LocationappointPresenter locationappointPresenter;
    /**
     * Non-null only when editing an existing reminder; its id is sent as timed_reminder_friend_id
     * so the presenter updates rather than adds.
     */
    private RemindFrienderB remindFrienderB;

    private void initView() {
        view_friend_name = findViewById(R.id.view_friend_name);
        view_friend_adress = findViewById(R.id.view_friend_adress);
        tv_friend_name = findViewById(R.id.tv_friend_name);
        tv_friend_adress = findViewById(R.id.tv_friend_adress);
        edt_note = findViewById(R.id.edt_note);
        img_arrive = findViewById(R.id.img_arrive);
        img_leavel = findViewById(R.id.img_leavel);
        view_friend_name.setOnClickListener(this);
        view_friend_adress.setOnClickListener(this);
        // Both flags start selected, so a new reminder defaults to arrive and leave both on; an
        // edited reminder overrides them below.
        img_arrive.setSelected(true);
        img_leavel.setSelected(true);
        // Each image flips its own selected state; save later maps selected to 1 and unselected to
        // 0.
        img_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_arrive.setSelected(!img_arrive.isSelected());
            }
        });
        img_leavel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_leavel.setSelected(!img_leavel.isSelected());
            }
        });

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_locationappoint);
        super.onCreateContent(savedInstanceState);
        // initView must run before the param block below, which writes into the views it looks up.
        initView();
        setTitle("位置约定");
        setLeftFinishIcon();
        setTitleBarMode(0);
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("保存");
                save();
            }
        });
        // Edit mode: the reminder's nickname, address, flags and name prefill the form. Only the
        // address is copied into the new LocationForm; coordinates are not set here.
        remindFrienderB = getParam();
        if (remindFrienderB != null) {
            friend = new UserSimpleB();
            friend.setId(remindFrienderB.getRemind_user_id());
            tv_friend_name.setText(remindFrienderB.getNickname());
            locationForm = new LocationForm();
            locationForm.address = remindFrienderB.getAddress();
            // A flag is selected only when the server value is exactly 1; any other value leaves
            // it unselected.
            img_leavel.setSelected(remindFrienderB.getIs_off_destination() == 1);
            img_arrive.setSelected(remindFrienderB.getIs_arrive_destination() == 1);
            edt_note.setText(remindFrienderB.getName());
            tv_friend_adress.setText(remindFrienderB.getAddress());
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (locationappointPresenter == null) {
            locationappointPresenter = new LocationappointPresenter(this);
        }
        return locationappointPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those sent from onClick: 100 for the friend picker, 101 for the
        // address picker.
        if (requestCode == 100) {
            // No returned Intent leaves the current friend unchanged.
            if (data == null) {
                return;
            }
            UserSimpleB userSimpleB = (UserSimpleB) data.getSerializableExtra("user");
            // A missing "user" extra keeps the previously chosen friend.
            if (userSimpleB != null) {
                tv_friend_name.setText(userSimpleB.getNickname());
                friend = userSimpleB;
            }
        } else if (requestCode == 101) {//得到位置
            if (data == null) {
                return;
            }
            // The "location" extra replaces the whole LocationForm, including any coordinates it
            // carries.
            locationForm = (LocationForm) data.getSerializableExtra("location");
            tv_friend_adress.setText(locationForm.address);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.view_friend_name) {
            ReminderForm reminderForm = new ReminderForm();
            // The form's type and the request code are both 100 for the friend picker.
            reminderForm.type = 100;
            goToForResult(AttentionActivity.class, reminderForm, 100);
        } else if (viewId == R.id.view_friend_adress) {
            goToForResult(SelectAddressActivity.class, 101);
        }
    }

    private void save() {
        // Validation runs friend first, then place; each failure shows a toast and sends nothing.
        if (friend == null) {
            showToast("您还未选择好友");
            return;
        }
        if (locationForm == null) {
            showToast("您还未选择位置");
            return;
        }
        ReminderAddParms reminderAddParms = new ReminderAddParms();
        reminderAddParms.setAdress(locationForm.address);
        // A latitude of 0 means no coordinates, so both lat and lon are left unset; lon is not
        // checked on its own. Example: lat 30.5, lon 120.1 are sent as "30.5" and "120.1".
        if (locationForm.lat != 0) {
            reminderAddParms.setLat(locationForm.lat + "");
            reminderAddParms.setLon(locationForm.lon + "");
        }
        reminderAddParms.setReminder_user_id(friend.getId());
        reminderAddParms.setIs_arrive_destination(img_arrive.isSelected() ? 1 : 0);
        reminderAddParms.setIs_off_destination(img_leavel.isSelected() ? 1 : 0);
        reminderAddParms.setName(edt_note.getText().toString());
        // The presenter field is used directly here, so getPresenter must already have created it.
        if (remindFrienderB != null) {
            reminderAddParms.setTimed_reminder_friend_id(remindFrienderB.getId());
            locationappointPresenter.updateReminder(reminderAddParms);
        } else {
            locationappointPresenter.addReminder(reminderAddParms);
        }

    }

    /**
     * Presenter callback after add or update; RESULT_OK tells the caller that the data changed.
     */
    @Override
    public void savaSucess() {
        showToast("保存更改");
        setResult(RESULT_OK);
        finish();
    }
}
