/*
 * Holds one user's detail as a response object extending BaseProtocol: plain private fields with
 * matching getters and setters and no logic. Every value is whatever the last setter or
 * deserializer stored. The snake_case accessor names define bean properties such as avatar_url and
 * is_vip, so renaming an accessor changes the property name that any name-based JSON mapper reads
 * or writes.
 */
package com.app.model.protocol;

/**
 * 用户详情
 */
public class UserDetailP extends BaseProtocol {
    /**
     * The id is an int here while UserSimpleB carries its id as a String, so moving an id between
     * the two needs a conversion.
     */
    private int id;
    private String nickname;
    private String avatar_url;
    private String avatar_small_url;
    private String last_at_text;
    private String address;
    private boolean is_vip;
    private long vip_expire_at;
    private boolean show_vip_info;
    private long track_service_id;
    private long track_terminal_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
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

    /**
     * Bean convention strips the is prefix, so this getter exposes property is_vip to match the
     * field and setter.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public long getVip_expire_at() {
        return vip_expire_at;
    }

    public void setVip_expire_at(long vip_expire_at) {
        this.vip_expire_at = vip_expire_at;
    }

    public boolean isShow_vip_info() {
        return show_vip_info;
    }

    public void setShow_vip_info(boolean show_vip_info) {
        this.show_vip_info = show_vip_info;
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
