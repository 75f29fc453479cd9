/*
 * Serializable holder for one notification entry: an int id, title, body, icon and client URL
 * strings, and a created_at value; accessors only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 系统通知
 */
public class NotifiesItemB implements Serializable {
    private int id;
    private String title;
    private String body;
    private String icon_url;
    private String client_url;
    /**
     * created_at is a 32-bit int, so whatever value the source sends must fit in the int range;
     * nothing here converts it to a date.
     */
    private int created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }
}
