/*
 * Parameters carried when a notification is clicked. pushId and pushCode have setters but no
 * getters here.
 */
package com.app.model.form;

/**
 * 通知点击参数
 */
public class NotificationForm extends Form {
    /**
     * This primitive id reads 0 when it was never set.
     */
    private int id;
    private String client_url;
    private String pushId;
    private String pushCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushCode(String pushCode) {
        this.pushCode = pushCode;
    }
}
