/*
 * Paged list of system notices. Pull-to-refresh and load-more ask FriendMsgPresenter for notices,
 * the presenter delivers each page to onSysNotify, and the adapter renders the shared notices
 * list. Page 1 replaces the list, later pages append, and the empty text shows whenever the list
 * ends up empty. The finish and failure callbacks both end with recyclerView.A().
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velsavan.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.core.fragment.BaseFragment;
import base.core.presenter.BasePresenter;
import base.track.presenter.FriendMsgPresenter;
import base.track.view.FriendMsgView;

/**
 * 系统消息：按页列出服务器的系统通知
 */
public class SystemNoticeFragment extends BaseFragment implements FriendMsgView {
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private FriendMsgPresenter presenter;
    /**
     * Shared by onSysNotify and NoticeAdapter. The adapter reads it directly, so every change must
     * be followed by a notify call.
     */
    private final List<NotifiesItemB> notices = new ArrayList<>();
    /**
     * Built with the fragment, before any view exists, and attached to the recycler in
     * onCreateView.
     */
    private final NoticeAdapter adapter = new NoticeAdapter();

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new FriendMsgPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friendmsg, container, false);
        recyclerView = v.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = v.findViewById(R.id.tv_empty);
        emptyView.setText("暂无系统消息");
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh passes true and load-more passes false.
                presenter.loadNotices(true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadNotices(false);
            }
        });
        return v;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        recyclerView.z();
    }

    @Override
    public void onSysNotify(SysnotifyChatP data) {
        // Pages other than 1 append; for example, page 1 with 10 notices and then page 2 with 5
        // leaves 15 rows.
        if (data.getCurrent_page() == 1)
            notices.clear();
        // A page without a notices list keeps the existing items but still updates the empty view.
        if (data.getNotifies() != null)
            notices.addAll(data.getNotifies());
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFriendList(UserP userP) {
    }

    @Override
    public void markFriendAccepted(String friendId) {
    }

    @Override
    public void onEmptyAction() {
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        // The null check covers callbacks that arrive before onCreateView has set the field.
        if (recyclerView != null)
            recyclerView.A();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null)
            recyclerView.A();
    }

    class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getItemCount() {
            return notices.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough because views are looked up by id at bind time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_notice, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // created_at is treated as seconds and multiplied by 1000L in long arithmetic, so 60
            // becomes 60000 ms; it is formatted as yyyy-MM-dd HH:mm in the device time zone.
            NotifiesItemB item = notices.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_notice_title)).setText(item.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.tv_notice_body)).setText(item.getBody());
            ((TextView) holder.itemView.findViewById(R.id.tv_notice_time)).setText(format.format(new Date(item.getCreated_at() * 1000L)));
        }
    }
}
