/*
 * Collects the values for adding a location reminder: name, adress, coordinates, the target user
 * id, two int flags and timed_reminder_friend_id. It is Serializable and has no logic.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 位置提醒参数
 */
public class ReminderAddParms implements Serializable {
    private String name;
    /**
     * The property is named adress in the field, getter and setter alike; changing any one of them
     * changes the name a bean-based mapper sees.
     */
    private String adress;
    /**
     * lat and lon are kept as strings, so no parsing or range check happens here; a malformed
     * coordinate passes through unchanged.
     */
    private String lat;
    private String lon;
    private String reminder_user_id;
    /**
     * Int flags default to 0 when never set.
     */
    private int is_arrive_destination;
    private int is_off_destination;
    private String timed_reminder_friend_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getReminder_user_id() {
        return reminder_user_id;
    }

    public void setReminder_user_id(String reminder_user_id) {
        this.reminder_user_id = reminder_user_id;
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

    public String getTimed_reminder_friend_id() {
        return timed_reminder_friend_id;
    }

    public void setTimed_reminder_friend_id(String timed_reminder_friend_id) {
        this.timed_reminder_friend_id = timed_reminder_friend_id;
    }
}
