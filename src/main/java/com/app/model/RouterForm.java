/*
 * Serializable parameters for routing a message, carrying a user id, a type, a URL and a message
 * count through plain getters and setters.
 */
package com.app.model;

import com.app.model.form.Form;

/**
 * 消息路由参数
 */
public class RouterForm extends Form {
    /**
     * The string fields start as null, not empty, and msgNumber starts at 0.
     */
    private String uid;
    private String type;
    private String url;
    private int msgNumber;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }
}
