/*
 * Reuses MenuAdapter's rows and behaviour, and only loads the given menu list at construction.
 */
package shared.track.adapter;

import com.app.model.protocol.bean.MenuB;

import java.util.List;

import base.track.adapter.MenuAdapter;

/**
 * 任务列表：与我的页面菜单一样，点开对应地址
 */
public class TaskAdapter extends MenuAdapter {

    public TaskAdapter(List<MenuB> list) {
        setData(list);
    }
}
