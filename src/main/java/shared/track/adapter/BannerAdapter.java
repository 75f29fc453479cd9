/*
 * Shows each BannerB as a full-width image, 72 dp tall and cropped to fill, loaded from its small
 * image URL. Tapping a banner opens its URL through the app router. The list is held by reference,
 * so changes show only after the caller notifies.
 */
package shared.track.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.protocol.bean.BannerB;

import java.util.List;

/**
 * 任务页横幅：点开对应地址
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BannerB> list;

    public BannerAdapter(List<BannerB> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Converts dp to px, e.g. 72 × 2.0 density = 144 px.
        int height = (int) (72 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFFFE0B2);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BannerB banner = list.get(position);
        AppRouter.getImageLoader().displayImage(banner.getImage_small_url(), (ImageView) holder.itemView);
        // Set on every bind, so a recycled view drops the previous banner's URL and opens the one
        // now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getRouter().openUrl(banner.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
