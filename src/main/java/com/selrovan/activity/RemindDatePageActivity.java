package com.selrovan.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.velsavan.main.R;
import com.selrovan.frament.RemindDateFragment;

/**
 * 纪念日提醒
 */

public class RemindDatePageActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty_content);
        super.onCreateContent(savedInstanceState);
        setTitleBarMode(0);
        setTitle("纪念日提醒");
        setLeftFinishIcon();
        // Hosts RemindDateFragment in the empty container; a recreated screen keeps the restored
        // one. commitAllowingStateLoss does not throw if the state is already saved.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RemindDateFragment()).commitAllowingStateLoss();

    }
}
