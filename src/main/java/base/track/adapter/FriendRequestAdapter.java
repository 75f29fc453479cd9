/*
 * Adapter for incoming friend requests. Each row shows the nickname and an accept button whose
 * text and enabled state follow friend_status. A tap reports the row position, which the listener
 * can pass to getItem. The list is kept as given and the adapter does not notify by itself, so the
 * owner refreshes it after changing the list.
 */
package base.track.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.UserSimpleB;
import com.velsavan.main.R;

import java.util.List;

/**
 * 好友请求：昵称与接受按钮（friend_status 1 为已接受）
 */
public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.Holder> {
    private final List<UserSimpleB> data;
    private OnAcceptClickListener listener;

    public interface OnAcceptClickListener {
        void onAcceptClick(int position);
    }

    public FriendRequestAdapter(List<UserSimpleB> list) {
        data = list;
    }

    public UserSimpleB getItem(int position) {
        // Bounds-checked lookup that returns null outside the list.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnAcceptClickListener(OnAcceptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, final int position) {
        UserSimpleB user = data.get(position);
        // Any status other than 1 counts as pending, so the button reads 接受 and stays clickable.
        boolean accepted = user.getFriend_status() == 1;
        h.name.setText(user.getNickname());
        h.accept.setText(accepted ? "已接受" : "接受");
        // A disabled view gets no clicks, so an accepted row cannot fire onAcceptClick again.
        h.accept.setEnabled(!accepted);
        h.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAcceptClick(position);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, accept;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_request_name);
            accept = v.findViewById(R.id.tv_request_accept);
        }
    }
}
