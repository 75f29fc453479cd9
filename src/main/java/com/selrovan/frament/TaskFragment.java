/*
 * Shows the daily task page: balances, a seven-column sign-in calendar, banners, a task list and a
 * sign box whose label and action follow the status in taskDetails. TaskPresenter is asked for
 * data and the view methods showTaskDetails and onSignSuccess apply the results, filling
 * signDayList and the adapters. Taps arrive through onClick or the SignDayAdapter listener and
 * lead to a sign request or playRewardVideo. Status goes from 1 to 2 in onSignSuccess and to 0
 * when a reward video closes, each step updating the sign box and signDayList. EventBus is
 * registered in onStart and unregistered in onDetach; a refresh event reloads the data.
 */
package com.selrovan.frament;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.c.d.b.c_2;
import base.core.fragment.BaseFragment;
import base.core.presenter.BasePresenter;
import shared.ads.reward.listener.RewardVideoListener;
import shared.ads.reward.model.AdErrorInfo;
import shared.ads.reward.model.RewardVideoRequest;
import shared.ads.reward.loader.RewardVideoLoader;
import shared.track.adapter.BannerAdapter;
import shared.track.adapter.SignDayAdapter;
import shared.track.adapter.TaskAdapter;
import shared.track.dialog.SignBoxDialog;
import shared.track.view.TaskView;
import shared.track.presenter.TaskPresenter;

import com.app.controller.AppController;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.TaskDetailsP;
import com.app.model.protocol.bean.SignDayInfoB;
import com.velsavan.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskFragment  extends BaseFragment implements TaskView ,View.OnClickListener{
    private RecyclerView taskRecycler;
    private RecyclerView signRecycler;
    private ProgressBar progress;
    /**
     * Filled by showTaskDetails and changed in place by onSignSuccess and the video close
     * callback; it is passed to SignDayAdapter, which is notified after each change.
     */
    private List<SignDayInfoB> signDayList = new ArrayList<>();
    private SignDayAdapter signAdapter;
    private TaskPresenter presenter;
    private TextView willGetText;
    private TextView goldText;
    private TextView moneyText;
    private View moneyView;
    private View goldView;
    private TextView signBoxText;
    /**
     * Null until showTaskDetails runs; onClick and onVideoClick do nothing with it until then,
     * while onSignSuccess and the close callback read it directly.
     */
    private TaskDetailsP taskDetails;
    private ImageView messageImage;
    private RecyclerView recyclerMenu;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Time of the last accepted playRewardVideo call, used for its 500 ms debounce.
     */
    private long lastClickTime = 0L;

    /**
     * A position of 0 or more is an index into signDayList that is updated when the video closes.
     * A negative position updates only the presenter. The URL query supplies amount, currency and
     * name, e.g. "?amount=50&currency=gold" gives amount 50.
     */
    private void playRewardVideo(String videoUrl,final int position) {
        // Only accepted calls move lastClickTime: calls at 1000, 1400 and 1600 ms start videos at
        // 1000 and 1600, since 1400 is within 500 ms of 1000.
        if (System.currentTimeMillis() - lastClickTime <= 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Shown before the request; only the load-failure and play-failure callbacks hide it.
        showProgress("加载中", R.layout.process_dialog_ios, false);
        Uri uri = Uri.parse(videoUrl);
        final RewardVideoRequest rewardRequest = new RewardVideoRequest();
        // A missing, empty or non-numeric amount leaves rewardRequest.amount unset; the parse
        // error is swallowed.
        if (!TextUtils.isEmpty(uri.getQueryParameter("amount"))) {
            try {
                String amount = "";
                if (!TextUtils.isEmpty(uri.getQueryParameter("amount"))) {
                    amount = uri.getQueryParameter("amount");
                    if (null != amount) {
                        rewardRequest.amount = Integer.parseInt(amount);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Final because the callbacks pass it to the presenter; a missing parameter gives null.
        final String currency = uri.getQueryParameter("currency");
        rewardRequest.rewardName = uri.getQueryParameter("name");

        rewardRequest.codeId = "YOUR_REWARD_CODE_ID";

        // userId is set only when AppController has user info, e.g. id 42 becomes the string "42".
        if (AppController.getInstance().getUserInfo() != null) {
            rewardRequest.userId = AppController.getInstance().getUserInfo().getId()+"";
        }
        RewardVideoLoader loader = new RewardVideoLoader(getActivity());
        loader.setListener(new RewardVideoListener() {
            @Override
            public void onAdLoaded(c_2 adEvent) {
                // On load the presenter is asked to show the video; the progress dialog is not
                // hidden on this path.
                presenter.showRewardVideo(currency);
            }

            @Override
            public void onAdShow(c_2 adEvent) {
            }

            @Override
            public void onAdPlayFailed(c_2 adEvent) {
                hideProgress();
                presenter.onRewardFailed(currency);
            }

            @Override
            public void onAdClose(c_2 adEvent) {
                // Only a real day index touches the calendar: that day's entry and taskDetails go
                // to status 0, the red packet state in showTaskDetails and onClick. The list
                // update is skipped if the fragment is no longer added, but taskDetails and the
                // label still change.
                if(position >= 0) {
                    if(isAdded()) {
                        signDayList.get(position).setStatus(0);
                        signAdapter.notifyDataSetChanged();
                    }
                    taskDetails.setStatus(0);
                    signBoxText.setText("领红包");
                }
                // The reward is reported on every close, whatever the position.
                presenter.onRewardGranted(currency);
            }

            @Override
            public void onAdLoadFailed(AdErrorInfo adErrorInfo) {
                hideProgress();
            }
        });
        loader.load(rewardRequest.codeId);
    }


    @Override
    protected void onReloadData() {
        super.onReloadData();
        // Same reload as the swipe listener and the refresh event.
        presenter.loadData();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Built once; later calls return the same instance.
        if (presenter == null) {
            presenter = new TaskPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here, so onCreateView must already have created signAdapter and
        // the views.
        super.onActivityCreated(savedInstanceState);

        signAdapter.setOnItemClickListener(new SignDayAdapter.OnItemClickListener() {
            @Override
            public void onSignClick(int position) {
                presenter.sign(position);
            }

            @Override
            public void onVideoClick(int position) {
                // Ignored until task details exist; the calendar position is passed on as the day
                // index to update when the video closes.
                if(taskDetails != null) {
                    playRewardVideo(taskDetails.getWatch_video_url(),position);
                }

            }
        });

        moneyText.setOnClickListener(this);
        goldText.setOnClickListener(this);
        signBoxText.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        goldView.setOnClickListener(this);
        moneyView.setOnClickListener(this);
        attachView(this);

    }


    @Override
    public void onClick(View v) {

        // Checked before the null test, so this view finishes the activity even before data has
        // loaded; all other views need taskDetails.
        if(v.getId() == R.id.view_top_left){
            getActivity().finish();
        }
        if(taskDetails == null){
            return;
        }
        if(v.getId() == R.id.tv_current_money || v.getId() == R.id.view_current_money){
            presenter.getApp().getRouter().openUrl(taskDetails.getWithdraw_url());
        }
        else if(v.getId() == R.id.tv_current_gold || v.getId() == R.id.view_current_gold){
            presenter.getApp().getRouter().openUrl(taskDetails.getGolden_bean_change_history_url());
        }
        else if(v.getId() == R.id.tv_sign_box){
            // Status 0 opens the red packet page, 1 signs and 2 plays the video, both for day
            // index getDay() - 1, so day 3 uses signDayList entry 2. Any other status does
            // nothing.
            if(taskDetails.getStatus() == 0) {
                presenter.getApp().getRouter().openUrl(taskDetails.getRed_packet_url());
            }
            else if(taskDetails.getStatus() == 1) {
                presenter.sign(taskDetails.getDay() - 1);
            }
            else if(taskDetails.getStatus() == 2){
                playRewardVideo(taskDetails.getWatch_video_url(),taskDetails.getDay() - 1);
            }
        }
        else if(v.getId() == R.id.img_message){
            // Reset to the normal icon on tap, since showTaskDetails only ever sets the unread
            // icon.
            messageImage.setImageResource(R.drawable.icon_ad_message_normal);
            presenter.getApp().getRouter().openUrl(taskDetails.getMessages_url());

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task, container, false);
        bindViews(rootView);
        recyclerMenu  = rootView.findViewById(R.id.recycleview_menu);
        refreshLayout  = rootView.findViewById(R.id.refresh_layout);
        taskRecycler  = rootView.findViewById(R.id.recyclerView_task);
        signRecycler = rootView.findViewById(R.id.recyclerView_sign);
        progress  = rootView.findViewById(R.id.progress);
        willGetText = rootView.findViewById(R.id.tv_will_get);
        moneyText = rootView.findViewById(R.id.tv_current_money);
        goldText = rootView.findViewById(R.id.tv_current_gold);
        moneyView = rootView.findViewById(R.id.view_current_money);
        goldView = rootView.findViewById(R.id.view_current_gold);
        messageImage = rootView.findViewById(R.id.img_message);
        signBoxText = rootView.findViewById(R.id.tv_sign_box);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(getContext()));

        // Seven columns per row for the day entries.
        signRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // showTaskDetails refills signDayList in place and notifies this adapter rather than
        // building a new one.
        signAdapter = new SignDayAdapter(signDayList);
        signRecycler.setAdapter(signAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears every sticky event held by the default bus, not only those posted for this
        // fragment.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEventAction(String event) {
        // Only this exact string triggers a reload; any other String event is ignored.
        if ("event_refesh_task_page".equals(event)) {
            presenter.loadData();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // refreshLayout is null until onCreateView runs, hence the check.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);

        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void showTaskDetails(TaskDetailsP taskDetails) {
        this.taskDetails =taskDetails;
        // Banners form one row because the span count equals the banner count, so 3 banners give 3
        // columns. An empty or null banner list keeps whatever adapter was set before.
        if(taskDetails.getBanners() !=null && taskDetails.getBanners().size() >0) {
            taskRecycler.setLayoutManager(new GridLayoutManager(getContext(), taskDetails.getBanners().size()));
            BannerAdapter adapter = new BannerAdapter(taskDetails.getBanners());
            taskRecycler.setAdapter(adapter);
        }
        // A null day list leaves the calendar as it was.
        if(taskDetails.getList() != null) {
            signDayList.clear();
            signDayList.addAll(taskDetails.getList());
            signAdapter.setTaskDetails(taskDetails);
            signAdapter.notifyDataSetChanged();
        }

        if(taskDetails.getTasks() != null){
            // A new TaskAdapter replaces the old one on every call.
            TaskAdapter adapter = new TaskAdapter(taskDetails.getTasks());
            recyclerMenu.setAdapter(adapter);

        }

        goldText.setText(String.valueOf(taskDetails.getGolden_bean()));
        moneyText.setText(taskDetails.getCash_balance());

        // Status 0 and any status other than 1 show the next day's amount, which status 1 hides;
        // any status not 0 or 1 gets the video label.
        if(taskDetails.getStatus() == 0){
            signBoxText.setText("领红包");
            willGetText.setVisibility(View.VISIBLE);
            willGetText.setText(String.format("明日可得%d",taskDetails.getNext_amount()));
        }
        else if(taskDetails.getStatus() == 1){
            signBoxText.setText("每日打卡");
            willGetText.setVisibility(View.GONE);
        }
        else {
            signBoxText.setText("看视频领金豆");
            willGetText.setText(String.format("明日可得%d",taskDetails.getNext_amount()));
            willGetText.setVisibility(View.VISIBLE);
        }

        // Only a positive unread count changes the icon; a zero count leaves the previous one.
        if(taskDetails.getMessages_unread() >0){
            messageImage.setImageResource(R.drawable.icon_ad_message_unread);
        }
        // The progress bar takes the day number directly, so day 4 sets progress 4.
        progress.setProgress(taskDetails.getDay());
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onSignSuccess(final SignBoxP signBox, final int position) {
        taskDetails.setStatus(2);
        signBoxText.setText("看视频领金豆");
        willGetText.setText(String.format("明日可得%d",taskDetails.getNext_amount()));
        willGetText.setVisibility(View.VISIBLE);
        progress.setProgress(taskDetails.getDay());
        signDayList.get(position).setStatus(2);
        signAdapter.notifyDataSetChanged();
        if(isAdded() && getActivity() != null) {
            SignBoxDialog dialog = new SignBoxDialog(getActivity());
            dialog.setSignBox(signBox);
            dialog.setOnPlayListener(new SignBoxDialog.OnPlayListener() {
                @Override
                public void onPlay(String url) {
                    playRewardVideo(url, position);
                }
            });
            dialog.show();
            // The balance is raised locally by the sign reward, so 100 plus an amount of 20 shows
            // 120; this runs only when the dialog is shown.
            taskDetails.setGolden_bean(taskDetails.getGolden_bean() + signBox.getAmount());
            goldText.setText(String.valueOf(taskDetails.getGolden_bean()));
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second register of the same subscriber, and onStart can run many
        // times before the one unregister in onDetach, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
