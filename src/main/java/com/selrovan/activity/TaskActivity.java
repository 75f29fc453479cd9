package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.selrovan.frament.TaskFragment;
import com.velsavan.main.R;

/**
 * 任务页：TaskFragment 自带标题栏
 */
public class TaskActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty_content);
        super.onCreateContent(savedInstanceState);
        findViewById(R.id.layout_title).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new TaskFragment()).commitAllowingStateLoss();
    }
}
