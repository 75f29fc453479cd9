/*
 * Serializable value holder for an article with an int id, a title and two URL strings; no logic,
 * and all string fields stay null until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 文章
 */
public class ArticleB implements Serializable {
    private int id;
    private String title;
    /**
     * image_url and url are separate properties; neither is checked or resolved here.
     */
    private String image_url;
    private String url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
