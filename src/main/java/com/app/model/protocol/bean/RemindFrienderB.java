/*
 * Holds one friend reminder entry: ids and names as strings, two int flags for arriving and
 * leaving, a reminder time in raw and text form, and two image strings. It extends Form rather
 * than implementing Serializable directly, so any serialization or form behaviour comes from that
 * parent. All accessors are pass-through, with no checks or defaults.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * 好友提醒
 */
public class RemindFrienderB extends Form {
    /**
     * Both id and remind_user_id are Strings, not numbers, so comparisons must use equals rather
     * than ==.
     */
    private String id;
    private String name;
    private String remind_user_id;
    private String nickname;
    private String address;
    /**
     * Stored as int, not boolean: any integer the source sends is kept as is, and an unset value
     * reads as 0.
     */
    private int is_arrive_destination;
    private int is_off_destination;
    /**
     * remind_time_at and remind_time_at_text are independent strings; setting one never updates
     * the other, so callers must set both to keep them consistent.
     */
    private String remind_time_at;
    private String remind_time_at_text;
    private String distance_remind_time_day;
    /**
     * Two separate image strings; nothing here picks between timed_reminder_image and
     * timed_reminder_base_image.
     */
    private String timed_reminder_image;
    private String timed_reminder_base_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_arrive_destination() {
        return is_arrive_destination;
    }

    public void setIs_arrive_destination(int is_arrive_destination) {
        this.is_arrive_destination = is_arrive_destination;
    }

    public int getIs_off_destination() {
        return is_off_destination;
    }

    public void setIs_off_destination(int is_off_destination) {
        this.is_off_destination = is_off_destination;
    }

    public String getRemind_time_at() {
        return remind_time_at;
    }

    public void setRemind_time_at(String remind_time_at) {
        this.remind_time_at = remind_time_at;
    }

    public String getRemind_time_at_text() {
        return remind_time_at_text;
    }

    public void setRemind_time_at_text(String remind_time_at_text) {
        this.remind_time_at_text = remind_time_at_text;
    }

    public String getDistance_remind_time_day() {
        return distance_remind_time_day;
    }

    public void setDistance_remind_time_day(String distance_remind_time_day) {
        this.distance_remind_time_day = distance_remind_time_day;
    }

    public String getTimed_reminder_image() {
        return timed_reminder_image;
    }

    public void setTimed_reminder_image(String timed_reminder_image) {
        this.timed_reminder_image = timed_reminder_image;
    }

    public String getTimed_reminder_base_image() {
        return timed_reminder_base_image;
    }

    public void setTimed_reminder_base_image(String timed_reminder_base_image) {
        this.timed_reminder_base_image = timed_reminder_base_image;
    }
}
