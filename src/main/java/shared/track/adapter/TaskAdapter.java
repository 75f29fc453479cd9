package shared.track.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.model.protocol.bean.MenuB;
import com.velsavan.main.R;

import java.util.List;

/**
 * 任务列表：点开对应地址
 */
public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MenuB> list;

    public TaskAdapter(List<MenuB> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MenuB menu = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txt_row_title)).setText(menu.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getRouter().openUrl(menu.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
