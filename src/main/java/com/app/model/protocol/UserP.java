/*
 * Carries one page of a user list with its paging counters, a notice_tag string and an is_vip
 * flag; accessors only, and nothing checks that current_page stays within total_page.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;
import java.util.List;

/**
 * 用户列表
 */
public class UserP extends BaseProtocol {
    /**
     * Stays null until a setter or deserializer assigns it; the setter stores the given list
     * reference itself, so later changes to that list show here.
     */
    private List<UserSimpleB> users;
    private int current_page;
    private int total_page;
    private String notice_tag;
    private boolean is_vip;

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public String getNotice_tag() {
        return notice_tag;
    }

    public void setNotice_tag(String notice_tag) {
        this.notice_tag = notice_tag;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }
}
