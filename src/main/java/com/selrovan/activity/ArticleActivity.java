/*
 * Hosts ArticleFragment in an empty container layout under a title bar that has a back-and-finish
 * icon.
 */
package com.selrovan.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.selrovan.frament.ArticleFragment;
import com.velsavan.main.R;

/**
 * 文章列表（参数 AdActionForm）
 */
public class ArticleActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content layout is set before super.onCreateContent, so the base sees this layout's
        // views when it runs.
        setContentView(R.layout.activity_empty_content);
        super.onCreateContent(savedInstanceState);
        setTitle("文章");
        setLeftFinishIcon();
        setTitleBarMode(0);
        // commitAllowingStateLoss lets the add go through even after the activity state is saved,
        // at the cost of that transaction not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ArticleFragment()).commitAllowingStateLoss();
    }
}
