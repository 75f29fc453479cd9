/*
 * Edits an anniversary reminder passed in as the page parameter. The name and date fields are
 * prefilled from it, and saving writes the edited values back into that same object before handing
 * it to RemindMemorialDayPresenter. The presenter reports success through getDataSucceed, which
 * sets RESULT_OK and closes the page so the caller can reload.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.RemindFrienderB;
import com.velsavan.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import base.core.presenter.BasePresenter;
import lib.track.iview.RemindMemorialDayView;
import lib.track.presenter.RemindMemorialDayPresenter;

/**
 * 纪念日设置：修改名称与日期，保存后返回 RESULT_OK
 */
public class RemindMemorialSettingActivity extends YWBaseActivity implements RemindMemorialDayView {
    private RemindMemorialDayPresenter presenter;
    private EditText edtName, edtDate;
    private RemindFrienderB remind;

    /**
     * Creates the presenter on the first call. save() reads the field directly, so this must have
     * run before the first save.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new RemindMemorialDayPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remind_memorial_setting);
        super.onCreateContent(savedInstanceState);
        setTitle("纪念日设置");
        setLeftFinishIcon();
        setTitleBarMode(0);
        edtName = findViewById(R.id.edt_name);
        edtDate = findViewById(R.id.edt_date);
        remind = getParam();
        // Without a reminder there is nothing to edit, so the page closes before any field or
        // button is wired.
        if (remind == null) {
            finish();
            return;
        }
        edtName.setText(remind.getName());
        edtDate.setText(remind.getRemind_time_at_text());
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** 日期按 yyyy-MM-dd 换成秒 */
    private void save() {
        try {
            // Parses the trimmed text as midnight in the device time zone and divides by 1000 into
            // whole seconds. Parsing is lenient by default, so 2020-13-01 is accepted and rolls
            // into 2021-01-01.
            long time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(edtDate.getText().toString().trim()).getTime();
            remind.setRemind_time_at(String.valueOf(time / 1000));
        } catch (ParseException e) {
            // The reminder is still unchanged here, because the time, name and text are written
            // only after parsing succeeds.
            showToast("日期格式如 2020-01-01");
            return;
        }
        remind.setName(edtName.getText().toString().trim());
        remind.setRemind_time_at_text(edtDate.getText().toString().trim());
        showProgress();
        presenter.save(remind);
    }

    @Override
    public void getDataSucceed() {
        showToast("保存成功");
        setResult(RESULT_OK);
        finish();
    }
}
