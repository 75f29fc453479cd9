/*
 * Hosts TaskFragment in an otherwise empty page. The base title bar is removed from the view tree
 * because the fragment brings its own.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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
        View title = findViewById(R.id.layout_title);
        ((ViewGroup) title.getParent()).removeView(title);
        // commitAllowingStateLoss avoids an exception when state has already been saved, at the
        // cost of possibly losing this add.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new TaskFragment()).commitAllowingStateLoss();
    }
}
