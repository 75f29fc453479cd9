/*
 * Binds one row per SignDayInfoB with a day label and a status button. Status 1 reports
 * onSignClick, status 0 shows the amount and takes no taps, and any other status shows as status 2
 * and reports onVideoClick. setTaskDetails sets which day is bold, but rows already bound change
 * only after the caller notifies.
 */
package shared.track.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.TaskDetailsP;
import com.app.model.protocol.bean.SignDayInfoB;
import com.velsavan.main.R;

import java.util.List;

/**
 * 七日打卡：0 已领红包，1 打卡，2 看视频
 */
public class SignDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onSignClick(int position);

        void onVideoClick(int position);
    }

    private final List<SignDayInfoB> list;
    private TaskDetailsP taskDetails;
    private OnItemClickListener listener;

    public SignDayAdapter(List<SignDayInfoB> list) {
        this.list = list;
    }

    public void setTaskDetails(TaskDetailsP taskDetails) {
        this.taskDetails = taskDetails;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_day, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SignDayInfoB info = list.get(position);
        TextView day = holder.itemView.findViewById(R.id.txt_sign_day);
        TextView state = holder.itemView.findViewById(R.id.txt_sign_state);
        day.setText(info.getDay() + "天");
        // 当天加粗
        day.setTypeface(null, taskDetails != null && taskDetails.getDay() == info.getDay() ? Typeface.BOLD : Typeface.NORMAL);
        final int status = info.getStatus();
        // Status 0 with amount 50 shows +50 on the packet background.
        state.setText(status == 1 ? "打卡" : status == 2 ? "看视频" : "+" + info.getAmount());
        state.setBackgroundResource(status == 1 ? R.drawable.shape_maincolor_butoon : status == 2 ? R.drawable.shape_sign_video : R.drawable.shape_sign_packet);
        // Holders are recycled, so the listener is cleared for status 0. Otherwise a row reused
        // from a clickable day would keep the old listener.
        state.setOnClickListener(status == 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnItemClickListener has been called is ignored.
                if (listener == null)
                    return;
                if (status == 1)
                    listener.onSignClick(position);
                else
                    listener.onVideoClick(position);
            }
        });
        // setOnClickListener marks a view clickable even when given null, so clickability must be
        // set explicitly after it.
        state.setClickable(status != 0);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
