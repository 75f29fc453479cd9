/*
 * Serializable summary of one user as listed in UserP: id, nickname, small avatar, last_at_text,
 * address, a friend note and status, and two tracking ids. Accessors only, nothing derived.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class UserSimpleB implements Serializable {
    /**
     * Unlike UserDetailP, the id is a String, so matching the two by id needs a conversion and
     * equals, not ==.
     */
    private String id;
    private String nickname;
    private String avatar_small_url;
    private String last_at_text;
    private String address;
    private String friend_note;
    /**
     * friend_status is a plain int; no values are defined here, and an unset status reads as 0.
     */
    private int friend_status;
    /**
     * track_service_id and track_terminal_id are longs with the same names and types as in
     * UserDetailP, so they can be copied across directly; both read as 0 when unset.
     */
    private long track_service_id;
    private long track_terminal_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getLast_at_text() {
        return last_at_text;
    }

    public void setLast_at_text(String last_at_text) {
        this.last_at_text = last_at_text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public long getTrack_service_id() {
        return track_service_id;
    }

    public void setTrack_service_id(long track_service_id) {
        this.track_service_id = track_service_id;
    }

    public long getTrack_terminal_id() {
        return track_terminal_id;
    }

    public void setTrack_terminal_id(long track_terminal_id) {
        this.track_terminal_id = track_terminal_id;
    }
}
