/*
 * Shows the signed-in user's friend list with the user's own row kept at index 0, plus an
 * add-friend footer and an optional banner header. FollowPresenter fetches the data and answers
 * through the FollowView methods here, which rebuild, append to or patch friendList, the one list
 * that friendAdapter renders. onCreateView binds the views and builds the adapter, and
 * onActivityCreated then adds the footer and seeds the self row. The friend list and unread count
 * load on first visibility and each time the fragment is shown again, but only while logged in.
 * Location events from EventBus replace the self row with the newest address and time.
 */
package com.selrovan.frament;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.app.controller.AppController;
import com.app.controller.impl.DateController;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.LogUtil;
import com.app.utils.TimeUtil;
import com.app.views.DragView;
import com.app.widget.DialogManager;
import com.velsavan.main.R;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;
import com.selrovan.activity.AddFriendActvity;
import com.selrovan.activity.EmergencyActivity;
import com.selrovan.activity.MessageActivity;
import com.selrovan.activity.TrackSearchActivity;
import com.youth.banner.Banner;

import lib.common.form.ReminderForm;
import base.core.fragment.BaseFragment;
import base.core.image.CornerTransformation;
import base.core.presenter.AudioPlayer;
import base.core.presenter.BasePresenter;
import base.track.adapter.FollowFriendAdapter;
import base.track.dialog.VipGuideHelper;
import base.track.presenter.FollowPresenter;
import base.track.view.FollowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends BaseFragment implements FollowView {

    private RecyclerView recyclerView;
    private FollowFriendAdapter friendAdapter;
    /**
     * Shared with friendAdapter, so changes here appear only after notifyDataSetChanged. Index 0
     * holds the user's own row, written by onActivityCreated, page 1 of showUserList,
     * updateSelfItem and location events.
     */
    private ArrayList<UserSimpleB> friendList = new ArrayList<>();
    private FollowPresenter presenter;
    /**
     * Set in onAttach and cleared in onDetach. The manage dialog returns early when it is null.
     */
    private Activity activity;
    private ImageView unreadImageView;
    /**
     * Used only to load banner images.
     */
    private AudioPlayer imageLoader = new AudioPlayer(-1);
    private View addUserLayout;
    private TextView noticeTextView;
    /**
     * Last unread-message result, passed on to MessageActivity when the unread icon is tapped. It
     * is null until getUnreadMsg has run.
     */
    private CommomsResultP commonsResult;
    private Banner bannerView;
    private SmartRefreshLayout refreshLayout;
    private DragView sosView;
    private TextView tipText;

    /**
     * Builds the add-friend footer and fills its texts from ProductChannelsP JSON cached in MMKV.
     * A field replaces or reveals its text only when it is non-empty, so the layout defaults stay
     * otherwise. It needs friendAdapter, so it must run after onCreateView.
     */
    private void addFooter() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_addfrieds, recyclerView, false);
        addUserLayout = footer.findViewById(R.id.layout_add_user);
        // This local hides the tipText field, so the field is never set from the footer.
        TextView tipText = footer.findViewById(R.id.tv_tip);
        TextView contentTips = footer.findViewById(R.id.tvContentTips);
        TextView txtWxTitle = footer.findViewById(R.id.txt_wx_title);
        TextView txtWxSub = footer.findViewById(R.id.txt_wx_sub);


        tipText.setVisibility(View.GONE);
        tipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_register_code, 0, 0, 0);

        addUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(AddFriendActvity.class);
            }
        });
        // A missing key returns "", and TextUtils.isEmpty then skips parsing, so the footer keeps
        // its layout texts.
        String jsonStr = MMKV.defaultMMKV().getString("ProductChannelsP","");
        if(!TextUtils.isEmpty(jsonStr)){
            ProductChannelsP data =  new Gson().fromJson(jsonStr,ProductChannelsP.class);
            if(data!=null){
                if(!TextUtils.isEmpty(data.getAdd_title())){
                    txtWxTitle.setText(data.getAdd_title());
                }
                if(!TextUtils.isEmpty(data.getAdd_tip())){
                    txtWxSub.setText(data.getAdd_tip());
                    txtWxSub.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(data.getFriend_tip())){
                    contentTips.setVisibility(View.VISIBLE);
                    contentTips.setText(data.getFriend_tip());
                }
            }
        }
        if(friendAdapter !=null){
            friendAdapter.addFooterView(footer);
        }
    }

    /**
     * Offers two actions for the row at position: renaming the friend's note or deleting the
     * friend. Each action opens a second DialogManager dialog and closes this one at once. The
     * friend is read from the adapter only when that second dialog is confirmed, so position must
     * still point to the same row by then.
     */
    private void showFriendManageDialog(final int position) {
        if (activity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_friend_manage);
        dialog.setCanceledOnTouchOutside(true);
        View changeNoteLayout = dialog.findViewById(R.id.layout_change_note);
        View deleteFriendLayout = dialog.findViewById(R.id.layout_delete_friend);
        changeNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showInputDialog(activity, "温馨提示",
                        "", "好友名字", 0, "取消", "确定", new DialogManager.OnDialogListener() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onInputConfirm(Object input) {
                                UserSimpleB friend = friendAdapter.getItem(position);
                                if (friend != null) {
                                    // The dialog input is cast to String, so the input dialog must
                                    // hand back text. friendList is not changed here.
                                    presenter.changeFriendNote(friend.getId(), (String) input);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.dismiss();
            }
        });
        deleteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showConfirmDialog(activity, "温馨提示",
                        "确认解除好友关系", "取消", "确认", new DialogManager.OnDialogListener() {
                            @Override
                            public void onConfirm() {
                                UserSimpleB friend = friendAdapter.getItem(position);
                                if (friend != null) {
                                    // Only the id is sent. The row is removed later, when
                                    // removeFriendFromList is called.
                                    presenter.deleteFriend(friend.getId());
                                }
                            }

                            @Override
                            public void onInputConfirm(Object object) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    @Override
    public void showUserList(UserP object) {

        // Copies a VIP flag from the response onto the cached current user, so the VIP check in
        // onItemClick sees it without a reload. A false flag never clears it.
        if (object.isIs_vip()&&AppController.getInstance().getCurrentUser()!=null){
            AppController.getInstance().getCurrentUser().setIs_vip(true);
        }
        // Page 1 rebuilds the list as a fresh self row followed by the returned users, and later
        // pages only append. Example: page 1 with 3 users gives 4 rows, and a page 2 with 2 users
        // then gives 6.
        if (object.getCurrent_page() == 1) {
            if (!TextUtils.isEmpty(object.getNotice_tag())) {
                noticeTextView.setText(Html.fromHtml(object.getNotice_tag()));
            }
            friendList.clear();
            UserDetailP user = AppController.getInstance().getCurrentUser();
            UserSimpleB selfSimple = new UserSimpleB();
            if (user != null) {
                selfSimple.setAvatar_small_url(user.getAvatar_small_url());
                selfSimple.setNickname("我自己");
                // With no last-active text, the current time is formatted instead.
                selfSimple.setLast_at_text(TextUtils.isEmpty(user.getLast_at_text()) ? TimeUtil.formatTime(System.currentTimeMillis()) : user.getLast_at_text());
                selfSimple.setAddress(user.getAddress());
            }
            // Added even when no user is cached, so the server rows always start at index 1.
            friendList.add(selfSimple);
            if (object.getUsers() != null) {
                friendList.addAll(object.getUsers());
            }

            friendAdapter.setData(friendList);
            friendAdapter.notifyDataSetChanged();
        } else {
            if (object.getUsers() != null) {
                friendList.addAll(object.getUsers());
            }
            friendAdapter.setData(friendList);
            friendAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void removeFriendFromList(String friendId) {
        // Scans from the end and removes only the first match it meets, which is the last row with
        // this id. With no match the list is unchanged, but the adapter is still refreshed.
        for (int i = friendList.size() - 1; i >= 0; i--) {
            if (friendId.equals(friendList.get(i).getId())) {
                friendList.remove(i);
                break;
            }
        }
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initSosClick() {
        super.initSosClick();
        sosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(EmergencyActivity.class);
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.debug("ljx", "onFragmentFirstVisible==" + FollowFragment.class.getSimpleName());
        // Banners load for every visitor, while the friend list and unread count need a login.
        if (AppController.getInstance().isLoggedIn()) {
            presenter.loadFriendList();
            presenter.loadUnreadMessage();
        }
        presenter.loadBanners();
    }
    /**
     * Time of the previous banner click, in milliseconds, used to drop clicks that come too soon
     * after it.
     */
    long lastBannerClickTime;
    @Override
    protected BasePresenter getPresenter() {
        // Created once on first call, and the presenter field stays null until then. The methods
        // here use the field directly.
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }

    /**
     * Pulses the view's scale on both axes from 1.1 to 1.0 and back to 1.1, one second per cycle
     * with linear timing. A repeat count of -1 makes it loop until it is cancelled.
     */
    void pulseImage(ImageView imageView) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.1f, 1f, 1.1f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(-1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.1f, 1f, 1.1f);
        scaleY.setRepeatCount(-1);
        scaleY.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(1 * 1000);
        set.start();
    }

    public void updateSelfItem(UserSimpleB userSimpleB) {
        // A null entry changes nothing. Otherwise it overwrites index 0, or it becomes the first
        // row when the list is empty.
        if (userSimpleB != null) {
            if (friendList.size() > 0) {
                friendList.set(0, userSimpleB);
            } else {
                friendList.add(userSimpleB);
            }
            friendAdapter.setData(friendList);
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getUnreadMsg(CommomsResultP object) {
        commonsResult = object;
        // A zero count leaves the icon as it is. It goes back to the plain icon only through the
        // click handler set in onActivityCreated.
        if (object.getUnread_num() > 0) {
            unreadImageView.setBackgroundResource(R.drawable.icon_mesage_unread);
        }
    }

    @Override
    public void updateFriendNote(String friendId, String friendNote) {
        // Only the last row with a matching id gets the new note. The adapter refreshes even when
        // no row matches.
        for (int i = friendList.size() - 1; i >= 0; i--) {
            if (friendId.equals(friendList.get(i).getId())) {
                friendList.get(i).setFriend_note(friendNote);
                break;
            }
        }
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after onCreateView, so the adapter and views already exist. It seeds a self row so the
     * list shows something before the first server page arrives, using "位置更新中" in place of a
     * missing address.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addFooter();
        UserDetailP user = AppController.getInstance().getCurrentUser();
        UserSimpleB selfSimple = new UserSimpleB();
        if (user != null) {
            selfSimple.setAvatar_small_url(user.getAvatar_small_url());
            selfSimple.setNickname("我自己");
            selfSimple.setLast_at_text(TextUtils.isEmpty(user.getLast_at_text()) ? TimeUtil.formatTime(System.currentTimeMillis()) : user.getLast_at_text());
            selfSimple.setAddress(TextUtils.isEmpty(user.getAddress()) ? "位置更新中" : user.getAddress());
        } else {
            selfSimple.setNickname("我自己");
            selfSimple.setLast_at_text(TimeUtil.formatTime(System.currentTimeMillis()));
            selfSimple.setAddress("位置更新中");
        }
        // On a newly created fragment friendList is empty, so this row lands at index 0.
        friendList.add(selfSimple);

        friendAdapter.notifyDataSetChanged();
        unreadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the icon before leaving, so the unread mark clears once the messages
                // screen is opened.
                unreadImageView.setBackgroundResource(R.drawable.icon_mesage);
                goToWithForm(MessageActivity.class, commonsResult);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_follow, container, false);
        recyclerView = v.findViewById(R.id.recycleview);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        noticeTextView = v.findViewById(R.id.tv_notice_tag);
        sosView = v.findViewById(R.id.img_sos);
        unreadImageView = v.findViewById(R.id.img_right);
        bannerView = v.findViewById(R.id.banner);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.M(false);
        refreshLayout.e0(false);
        initBaseView(v);
        friendAdapter = new FollowFriendAdapter(friendList);
        friendAdapter.setData(friendList);
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setOnItemClickListener(new FollowFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position 0 is the user's own entry
                if (position == 0) {
                    // A logged-out user is sent to login instead of the tracking screen.
                    if (!DateController.getInstance().isLoggedIn()) {
                        presenter.getAppController().getFunctionRouter().openLogin("", "");
                        return;
                    }
                    goTo(TrackSearchActivity.class);
                } else {
                    // For friend rows, nothing happens without a cached user. Only VIP users open
                    // tracking with the friend's terminal and service ids, and the others see the
                    // VIP dialog.
                    UserDetailP user = AppController.getInstance().getCurrentUser();
                    if (user == null) {
                        return;
                    }
                    if (user.isIs_vip()) {

                        UserSimpleB userSimpleB = friendAdapter.getItem(position);
                        ReminderForm form = new ReminderForm();
                        form.terminalId = userSimpleB.getTrack_terminal_id();
                        form.serviceId = userSimpleB.getTrack_service_id();
                        goToWithForm(TrackSearchActivity.class, form);
                    } else {
                        VipGuideHelper.getInstance().showVipDialog(activity);

                    }
                }
            }

            @Override
            public void onManageClick(int position) {
                showFriendManageDialog(position);
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        // Unregisters this fragment and removes every sticky event on the default EventBus,
        // including ones posted for other subscribers. onStart registers it again.
        super.onDetach();
        this.activity = null;
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }



    /**
     * Being sticky, it receives the last posted sticky String as soon as it registers. It only
     * logs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAction(String str) {
        LogUtil.debug("ljx", "onEventAction");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the friend list and unread count each time the fragment is shown again while
        // logged in.
        if (!hidden) {
            if (AppController.getInstance().isLoggedIn()) {
                presenter.loadFriendList();
                presenter.loadUnreadMessage();
            }
        }
    }

    /**
     * With the default thread mode it runs on the thread that posted the event. Once the fragment
     * is added, it builds a new self row from the location fix's time and address and the cached
     * user's avatar, then puts it at index 0.
     */
    @Subscribe
    public void onLocaitonEventChange(AMapLocation aMapLocation) {

        LogUtil.debug("ljx", FollowFragment.class.getSimpleName() + "onEventAction" + aMapLocation.getAddress());
        if (isAdded()) {
            UserSimpleB userSimpleB = new UserSimpleB();
            userSimpleB.setNickname("我自己");
            UserDetailP userDetailP = AppController.getInstance().getCurrentUser();
            if (userDetailP != null) {
                userSimpleB.setAvatar_small_url(userDetailP.getAvatar_small_url());
            }
            userSimpleB.setLast_at_text(TimeUtil.formatTime(aMapLocation.getTime()));
            userSimpleB.setAddress(aMapLocation.getAddress());
            if (friendList.size() > 0) {
                friendList.set(0, userSimpleB);
            } else {
                friendList.add(userSimpleB);
            }
            friendAdapter.setData(friendList);
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks before registering because EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.w();
        refreshLayout.S();
    }

    /**
     * 显示轮播图
     */
    @Override
    public void showBanners(List<BannerB> banners) {

        // An empty list adds no header. Any other list adds a new header on each call.
        if(banners.size()==0){
            return;
        }
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_follow, null);
        // Points the bannerView field at the banner inside this new header, not at the one found
        // in onCreateView.
        bannerView = header.findViewById(R.id.banner);
        bannerView.setVisibility(View.VISIBLE);
        bannerView.t(1);
        bannerView.A(7);
        List<String> images = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();
        // Both lists are filled in the same order as banners, so click index i reads the same
        // banner from banners, imageUrls and images.
        for (BannerB bannerB : banners) {
            imageUrls.add(bannerB.getUrl());
            images.add(bannerB.getImage_small_url());
        }

        if (null != bannerView) {
            if (images.size() > 1) {
                bannerView.q(true);
            } else {
                bannerView.q(false);
            }
            bannerView.x(5000);
            bannerView.z(images);
            bannerView.y(new com.youth.banner.h.a_2() {
                @Override
                public void l(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each image is loaded center-cropped, with 24 and CornerType.ALL passed to
                    // the loader and the launcher icon resource passed as well.
                    imageLoader.loadImage((String) path, imageView, 24, CornerTransformation.CornerType.ALL,
                            R.mipmap.ic_launcher, null);
                }
            });
            bannerView.D(new com.youth.banner.g.b_2() {
                @Override
                public void a(int i) {
                    // ignore repeated clicks within 200 ms
                    if(System.currentTimeMillis() - lastBannerClickTime > 200) {

                        presenter.reportBannerClick(banners.get(i).getId());

                        presenter.getAppController().getFunctionRouter().openUrl(imageUrls.get(i));
                    }
                    // Updated on every click, even ignored ones. Example: clicks at 0, 150 and 300
                    // ms after a long pause. The first is handled, and the next two are dropped
                    // because each comes 150 ms after the one before.
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });
            bannerView.H();
        }

        // friendAdapter exists only after onCreateView. Before that, the header is dropped.
        if(friendAdapter !=null){
            friendAdapter.addHeaderView(header);
        }

    }
}
