/*
 * RecyclerView adapter over a mixed list. i_2 entries render as fixed-size ATNativeAdView rows
 * filled by the AdViewFactory. Every other entry is cast to ArticleB and shown as a title and an
 * image, and tapping it opens the article URL. The caller owns the list, and setNativeAd and
 * removeItem change it in place, so any other change must be followed by a notify call.
 */
package shared.track.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.b_2;
import com.anythink.nativead.api.i_2;
import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.protocol.bean.ArticleB;
import com.velsavan.main.R;

import java.util.List;

import b.c.f.e.b.a_2;

/**
 * 文章列表，最上面一行放原生广告
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type comes from each item's class, not its position, so an ad row is recognised
     * wherever it sits.
     */
    private static final int TYPE_ARTICLE = 0, TYPE_AD = 1;

    public interface AdViewFactory {
        ATNativeAdView createAdView(i_2 ad, ATNativeAdView adView, b_2<? extends a_2> material);
    }

    private final int screenWidth, adHeight;
    private final List<Object> items;
    private final AdViewFactory factory;
    /**
     * This one empty b_2 instance is passed to every createAdView call.
     */
    private final b_2<a_2> renderer = new b_2<a_2>() {
    };

    public ArticleAdapter(int screenWidth, int adHeight, List<Object> items, AdViewFactory factory) {
        this.screenWidth = screenWidth;
        this.adHeight = adHeight;
        this.items = items;
        this.factory = factory;
    }

    /** 已有广告行时换成新广告，否则插在最上面 */
    public void setNativeAd(i_2 ad) {
        // Replaces only the first i_2 entry: [ad, A, B] becomes [newAd, A, B] with one changed
        // row. With no ad, [A, B] becomes [newAd, A, B].
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof i_2) {
                items.set(i, ad);
                notifyItemChanged(i);
                return;
            }
        }
        items.add(0, ad);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be a valid index into items, or List.remove throws.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof i_2 ? TYPE_AD : TYPE_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            view = new ATNativeAdView(parent.getContext());
            // Ad rows use the width and height given to the constructor instead of matching the
            // parent.
            view.setLayoutParams(new RecyclerView.LayoutParams(screenWidth, adHeight));
            view.setBackgroundColor(0xFFE0E0E0);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The cast holds because TYPE_AD holders are always created as ATNativeAdView. Ad rows
        // skip the article binding.
        if (item instanceof i_2) {
            factory.createAdView((i_2) item, (ATNativeAdView) holder.itemView, renderer);
            return;
        }
        // Every non-i_2 item must be an ArticleB, or this cast throws ClassCastException.
        final ArticleB article = (ArticleB) item;
        ((TextView) holder.itemView.findViewById(R.id.txt_article_title)).setText(article.getTitle());
        AppRouter.getImageLoader().displayImage(article.getImage_url(), (ImageView) holder.itemView.findViewById(R.id.img_article));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getRouter().openUrl(article.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
