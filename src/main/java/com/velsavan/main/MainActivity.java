/*
 * Home screen with three tabs, each owning one fragment created up front. All three fragments are
 * added hidden in one transaction, and selectTab then shows one and hides the rest. Tabs switch on
 * click or when an EventBus string event asks for tab 1 or 2, and the EventBus registration lasts
 * from creation to destruction. current records the shown tab, so selecting it again does nothing.
 */
package com.velsavan.main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.selrovan.frament.FollowFragment;
import com.selrovan.frament.LocationFragment;
import com.selrovan.frament.PersonalFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页：好友、位置、我的三个标签
 */
public class MainActivity extends YWBaseActivity implements View.OnClickListener {
    /**
     * Index-aligned with tabs: 0 follow, 1 location, 2 personal.
     */
    private final Fragment[] fragments = new Fragment[3];
    private View[] tabs;
    /**
     * -1 before the first selection, so the selectTab(0) call during creation is never skipped.
     */
    private int current = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        tabs = new View[]{findViewById(R.id.tab_follow), findViewById(R.id.tab_location), findViewById(R.id.tab_personal)};
        for (View tab : tabs)
            tab.setOnClickListener(this);
        fragments[0] = new FollowFragment();
        fragments[1] = new LocationFragment();
        fragments[2] = new PersonalFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments)
            ft.add(R.id.main_container, fragment).hide(fragment);
        // commitNow attaches the fragments before selectTab runs its own transaction.
        ft.commitNow();
        selectTab(0);
        // Registered last, because an event calls selectTab, which needs tabs and fragments to be
        // filled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 路由切换首页标签 */
    @Subscribe
    public void onEvent(String event) {
        // Only these two strings switch tabs; any other string is ignored.
        if ("event_home_tab_position_1".equals(event))
            selectTab(1);
        else if ("event_home_tab_position_2".equals(event))
            selectTab(2);
    }

    private void selectTab(int index) {
        if (index == current)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index)
                ft.show(fragments[i]);
            else
                ft.hide(fragments[i]);
        }
        ft.commitNow();
        current = index;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matches the clicked view by identity against the three tab views.
            if (tabs[i] == v)
                selectTab(i);
        }
    }
}
