/*
 * Holds the menu item list, which is null when the JSON omits it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MenuB;
import java.util.List;

/**
 * 菜单列表
 */
public class MenusP extends BaseProtocol {
    private List<MenuB> menus;

    public List<MenuB> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuB> menus) {
        this.menus = menus;
    }
}
