/*
 * Messages screen with two tabs: system notices at index 0 and friend messages at index 1. Each is
 * a fragment in a ViewPager whose selection is mirrored both ways with a CommonTabLayout. Unread
 * dots come first from the CommomsResultP passed in, then from a fetchCommons refresh; opening a
 * page hides its dot. The activity listens on the default EventBus between onCreateContent and
 * onDestroy and jumps to the friend tab on a new-friend event.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.protocol.CommomsResultP;
import com.velsavan.main.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selrovan.frament.FriendMsgFragment;
import com.selrovan.frament.SystemNoticeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */

public class MessageActivity extends YWBaseActivity {

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private FriendMsgFragment friendFragment;
    private SystemNoticeFragment systemFragment;
    /**
     * List order fixes the tab indexes, and it must match the adapter's getItem and getPageTitle
     * order.
     */
    private List<String> tabTitles = new ArrayList<>();

    // 未读消息
    private void loadUnreadCount() {
        // Asynchronous refresh: new friends control the dot on tab 1 and unread messages the dot
        // on tab 0. For example, unread 3 with 0 new friends shows dot 0 and hides tab 1's marker.
        AppController.getDataService().fetchCommons(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP data) {
                if (data != null && data.isErrorNone() && tabLayout != null) {
                    if (data.getNew_friend_num() > 0) {
                        tabLayout.showDot(1);
                    } else {
                        tabLayout.hideMsg(1);
                    }
                    if (data.getUnread_num() > 0) {
                        tabLayout.showDot(0);
                    } else {
                        tabLayout.hideMsg(0);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        super.onCreateContent(savedInstanceState);
        setTitleBarMode(0);
        // Registered here and unregistered in onDestroy, so onMainTread receives events only while
        // the screen exists.
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.tl_6);
        viewPager = findViewById(R.id.viewpager);
        // The adapter's page count is fixed at 2 and does not read tabTitles, so the titles can be
        // added afterwards.
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        tabTitles.add("系统消息");
        tabTitles.add("好友消息");
        ArrayList<CustomTabEntity> mainTabs = new ArrayList<>();
        for (int i = 0; i < tabTitles.size(); i++) {
            // A final copy of the loop index lets each entry return its own title.
            final int tabIndex = i;
            mainTabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles.get(tabIndex);
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(mainTabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager; the pager listener below moves the tab back, keeping
                // both in step.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Visiting a page hides its dot locally; no server call is made.
                tabLayout.hideMsg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        tabLayout.setCurrentTab(0);

        // Passed-in counts can only add dots. Hiding them is left to loadUnreadCount.
        CommomsResultP commons = getParam();
        if (commons != null) {
            if (commons.getUnread_num() > 0) {
                tabLayout.showDot(0);
            }
            if (commons.getNew_friend_num() > 0) {
                tabLayout.showDot(1);
            }
        }

        setTitle("消息通知");
        setLeftIcon(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only those meant for this screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTread(String eventArgs) {
        if ("app://friends/new".equals(eventArgs)) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Fragments are cached in activity fields and created on first request.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (systemFragment == null) {
                    systemFragment = new SystemNoticeFragment();
                }
                return systemFragment;
            } else {
                if (friendFragment == null) {
                    friendFragment = new FriendMsgFragment();
                }
                return friendFragment;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "系统消息";
            } else {
                return "好友消息";
            }
        }
    }

}
