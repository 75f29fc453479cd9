/*
 * Anniversary reminder list backed by RemindMemorialDayPresenter. onReloadData asks the presenter
 * to load, the presenter calls getDataSucceed, and that method rebuilds one row per item from
 * presenter.getList(). Tapping a row opens RemindMemorialDayActivity with the reminder as its
 * "param" extra, and an OK result starts a fresh load. The shared list layout is reused with its
 * title bar hidden.
 */
package com.selrovan.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.protocol.bean.RemindFrienderB;
import com.selrovan.activity.RemindMemorialDayActivity;
import com.velsavan.main.R;

import base.core.fragment.BaseFragment;
import base.core.presenter.BasePresenter;
import lib.track.iview.RemindMemorialDayView;
import lib.track.presenter.RemindMemorialDayPresenter;

/**
 * 纪念日提醒列表：点一条查看详情
 */
public class RemindDateFragment extends BaseFragment implements RemindMemorialDayView {
    /**
     * Request code for the detail page; only this code together with RESULT_OK reloads.
     */
    private static final int REQUEST_DETAIL = 300;
    private RemindMemorialDayPresenter presenter;
    private LinearLayout rows;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new RemindMemorialDayPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_remind_list, container, false);
        root.findViewById(R.id.layout_title).setVisibility(View.GONE);
        rows = root.findViewById(R.id.layout_rows);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Connects this fragment to its presenter once the host activity has been created.
        attachView(this);
    }

    @Override
    protected void onReloadData() {
        presenter.loadData();
    }

    @Override
    public void getDataSucceed() {
        if (!isAdded()) // 页面已关闭时到达的应答
            return;
        // Each success clears and rebuilds all rows, so the list is never appended to.
        rows.removeAllViews();
        // The title shows the name, the subtitle shows the nickname and date text, and the right
        // column shows the day count with a day suffix; a count of 12 prints "12天".
        for (final RemindFrienderB r : presenter.getList()) {
            View row = getLayoutInflater().inflate(R.layout.item_remind_row, rows, false);
            ((TextView) row.findViewById(R.id.txt_row_title)).setText(r.getName());
            ((TextView) row.findViewById(R.id.txt_row_sub)).setText(r.getNickname() + "  " + r.getRemind_time_at_text());
            ((TextView) row.findViewById(R.id.txt_row_right)).setText(r.getDistance_remind_time_day() + "天");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole reminder object is sent as the "param" extra.
                    startActivityForResult(new Intent(getActivity(), RemindMemorialDayActivity.class).putExtra("param", r), REQUEST_DETAIL);
                }
            });
            rows.addView(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK)
            presenter.loadData();
    }
}
