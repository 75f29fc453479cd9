/*
 * RecyclerView adapter that shows header views, then one row per friend, then footer views in a
 * single list. Each header and footer position gets its own view type, so onCreateViewHolder can
 * return the stored view itself. Friend rows inflate item_follow_friend and are bound with the
 * header count subtracted from the position. Click callbacks report that data index, not the
 * adapter position. Adding a header or footer refreshes the list, but setData does not notify, so
 * callers must.
 */
package base.track.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.UserSimpleB;
import com.velsavan.main.R;

import java.util.ArrayList;
import java.util.List;

import base.core.presenter.AudioPlayer;

/**
 * 好友列表：头部视图、好友行（第 0 行是自己）、尾部视图；回调给出的是数据位置
 */
public class FollowFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 100, TYPE_FOOTER = 200;
    private List<UserSimpleB> data;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final AudioPlayer imageLoader = new AudioPlayer(R.drawable.track_avatar_default);
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onManageClick(int position);
    }

    public FollowFriendAdapter(List<UserSimpleB> list) {
        data = list;
    }

    public void setData(List<UserSimpleB> list) {
        data = list;
    }

    public UserSimpleB getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int dataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + dataCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 3 friends and 1 footer, positions 0 and 1 give types 100 and 101.
        // Positions 2 to 4 give type 0, and position 5 gives 200 + 5 - 2 - 3 = 200.
        if (position < headers.size())
            return TYPE_HEADER + position;
        if (position >= headers.size() + dataCount())
            return TYPE_FOOTER + position - headers.size() - dataCount();
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER) {
            // The type carries the view's index: 101 picks headers.get(1) and 200 picks
            // footers.get(0). The footer range is tested first because footer types are also at
            // least 100.
            View v = viewType >= TYPE_FOOTER ? footers.get(viewType - TYPE_FOOTER) : headers.get(viewType - TYPE_HEADER);
            // A view can have only one parent, and adding an attached view throws, so the view is
            // first detached from any current parent.
            if (v.getParent() instanceof ViewGroup)
                ((ViewGroup) v.getParent()).removeView(v);
            // Full width and wrapped height make the stored view fit as a list row whatever layout
            // params it had before.
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(v) {
            };
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof Holder))
            return;
        // Converts the adapter position to a data index; with 2 headers, position 2 binds
        // data.get(0).
        final int index = position - headers.size();
        UserSimpleB user = data.get(index);
        Holder h = (Holder) holder;
        imageLoader.displayImage(user.getAvatar_small_url(), h.avatar);
        // A non-empty friend note is shown in place of the nickname.
        h.name.setText(TextUtils.isEmpty(user.getFriend_note()) ? user.getNickname() : user.getFriend_note());
        h.time.setText(user.getLast_at_text());
        h.address.setText(user.getAddress());
        // Index 0 is the user's own entry, so that row has no manage button.
        h.manage.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        // The listeners capture the data index, which is the position getItem expects.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(index);
            }
        });
        h.manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onManageClick(index);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name, time, address, manage;

        Holder(View v) {
            super(v);
            avatar = v.findViewById(R.id.img_friend_avatar);
            name = v.findViewById(R.id.tv_friend_name);
            time = v.findViewById(R.id.tv_friend_time);
            address = v.findViewById(R.id.tv_friend_address);
            manage = v.findViewById(R.id.tv_friend_manage);
        }
    }
}
