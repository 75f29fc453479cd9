/*
 * Adapter for the personal page menu. setData swaps in a new list and refreshes the view, and each
 * row shows the menu name. A tap passes that menu's url to the app router's openUrl.
 */
package base.track.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.model.protocol.bean.MenuB;
import com.velsavan.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面菜单：点击经路由打开菜单地址
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    /**
     * Starts as an empty list so getItemCount is 0 before setData; setData expects a non-null
     * list.
     */
    private List<MenuB> data = new ArrayList<>();

    public void setData(List<MenuB> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        // Held in a final local so the click opens the url of the menu bound to this row now.
        final MenuB menu = data.get(position);
        h.name.setText(menu.getName());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getRouter().openUrl(menu.getUrl());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_menu_name);
        }
    }
}
