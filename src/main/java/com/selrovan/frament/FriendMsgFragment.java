/*
 * Lists incoming friend requests in an XRecyclerView where pull-to-refresh asks the presenter for
 * the first page and load-more asks for the next. The user accepts a request only after confirming
 * a dialog. Pages arrive through showFriendList and acceptances through markFriendAccepted, and
 * both edit friendList, the list the adapter was built over.
 */
package com.selrovan.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.core.fragment.BaseFragment;
import base.core.listener.ActionCallback;
import base.core.presenter.BasePresenter;
import base.track.adapter.FriendRequestAdapter;
import base.track.dialog.TipDialog;
import base.track.presenter.FriendMsgPresenter;
import base.track.view.FriendMsgView;

import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.velsavan.main.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FriendMsgFragment extends BaseFragment implements FriendMsgView {

    private XRecyclerView recyclerView;
    private TextView emptyView;
    private  FriendMsgPresenter presenter;
    private FriendRequestAdapter friendAdapter;
    /**
     * The adapter is built over this same list, so edits need only notifyDataSetChanged.
     */
    private List<UserSimpleB> friendList = new ArrayList<>();

    @Override
    public void markFriendAccepted(String friendId) {
        // Sets status 1 on every row with this id, not just the first, then refreshes the list and
        // shows a toast.
        for (UserSimpleB friend : friendList) {
            if (friend.getId().equals(friendId)) {
                friend.setFriend_status(1);
            }
        }
        friendAdapter.notifyDataSetChanged();

        showToast("已接受");
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        recyclerView.z();
    }

    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null){
            presenter = new FriendMsgPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onSysNotify(SysnotifyChatP object) {

    }

    @Override
    public void onEmptyAction() {
    }

    /**
     * Page 1 replaces the list. An empty first page clears it and shows the empty view. An empty
     * later page appends nothing and leaves the empty view as it was.
     */
    @Override
    public void showFriendList(UserP object) {

        if (object.getCurrent_page() == 1) {
            if (object.getUsers() != null && !object.getUsers().isEmpty()) {
                emptyView.setVisibility(View.GONE);
                friendList.clear();
                friendList.addAll(object.getUsers());
            }
            else {
                friendList.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (object.getUsers() != null && !object.getUsers().isEmpty()) {
                friendList.addAll(object.getUsers());
            }
        }

        // Runs for every page, including an empty later page that added nothing.
        friendAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friendmsg, container, false);
        recyclerView = v.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = v.findViewById(R.id.tv_empty);
        friendAdapter = new FriendRequestAdapter(friendList);
        friendAdapter.setOnAcceptClickListener(new FriendRequestAdapter.OnAcceptClickListener() {
            @Override
            public void onAcceptClick(int position) {
                // Accepting shows a confirmation first, and only its confirm callback sends the
                // request id to the presenter. The list is not changed here.
                final UserSimpleB request = friendAdapter.getItem(position);
                // Skipped when the row is missing or the fragment has no activity, since TipDialog
                // needs one.
                if (request != null && getActivity() != null) {
                    final TipDialog tipDialog = new TipDialog(getActivity());
                    tipDialog.setContent("接受好友请求后，您将对该好友公开您的位置信息");
                    tipDialog.show();
                    tipDialog.setOnConfirmListener(new ActionCallback() {
                        @Override
                        public void onAction(int actionId, Object obj) {
                            presenter.acceptFriend(request.getId());
                        }
                    });
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        recyclerView.setAdapter(friendAdapter);
        return v;
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        // The null check covers a result that arrives before onCreateView has bound the view. The
        // same call also ends a failed request.
        if (recyclerView != null) {
            recyclerView.A();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.A();
        }
    }
}
