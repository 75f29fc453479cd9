/*
 * Serializable value holder for a banner item: an int id and two URL strings, image_small_url and
 * url, with plain accessors and no validation.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 轮播图
 */
public class BannerB implements Serializable {
    private int id;
    private String image_small_url;
    /**
     * Kept as raw text; nothing here resolves it against a base address.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
