/*
 * Channel configuration with title and tip texts and an is_check_version flag.
 */
package com.app.model.protocol;

/**
 * 渠道配置
 */
public class ProductChannelsP extends BaseProtocol {
    private String add_title;
    private String add_tip;
    private String friend_tip;
    /**
     * False when the response omits it. RuntimeData keeps its own checkVersion flag, which is set
     * through setCheckVersion.
     */
    private boolean is_check_version;

    public String getAdd_title() {
        return add_title;
    }

    public void setAdd_title(String add_title) {
        this.add_title = add_title;
    }

    public String getAdd_tip() {
        return add_tip;
    }

    public void setAdd_tip(String add_tip) {
        this.add_tip = add_tip;
    }

    public String getFriend_tip() {
        return friend_tip;
    }

    public void setFriend_tip(String friend_tip) {
        this.friend_tip = friend_tip;
    }

    public boolean isIs_check_version() {
        return is_check_version;
    }

    public void setIs_check_version(boolean is_check_version) {
        this.is_check_version = is_check_version;
    }
}
