/*
 * Common base for parsed responses: an error code, its reason, a session id and an error URL. It
 * extends Form, so any response can also be passed between pages.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * 协议基类，error 为 0 表示成功
 */
public class BaseProtocol extends Form {
    /**
     * Starts at -1, so a response without an error field is not treated as success by isErrorNone.
     */
    private int error = -1;
    private String error_reason;
    private String sid;
    private String error_url;

    public boolean isErrorNone() {
        return error == 0;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }
}
