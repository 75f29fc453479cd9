/*
 * Holds two counters, unread messages and new friends. Both read 0 when the JSON omits them, and
 * they are read through plain getters.
 */
package com.app.model.protocol;

/**
 * 未读消息数
 */
public class CommomsResultP extends BaseProtocol {
    private int unread_num;
    private int new_friend_num;

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getNew_friend_num() {
        return new_friend_num;
    }

    public void setNew_friend_num(int new_friend_num) {
        this.new_friend_num = new_friend_num;
    }
}
