/*
 * Carries a single web page URL as a serializable form.
 */
package com.app.model.form;

/**
 * 网页参数
 */
public class WebForm extends Form {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
