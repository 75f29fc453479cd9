/*
 * Serializable holder for a menu item's name, icon_url and url, all plain strings with
 * pass-through accessors and no validation or defaults.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 菜单项
 */
public class MenuB implements Serializable {
    private String name;
    private String icon_url;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
