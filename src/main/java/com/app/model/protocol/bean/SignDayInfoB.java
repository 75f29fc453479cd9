/*
 * Serializable holder for one day entry: three ints (day, status and amount) plus a video_url
 * string, with pass-through accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 打卡日
 */
public class SignDayInfoB implements Serializable {
    private int day;
    /**
     * status is a bare int; no codes are defined or checked in this class.
     */
    private int status;
    private int amount;
    private String video_url;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
