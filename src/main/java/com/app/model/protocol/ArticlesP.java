/*
 * One page of an article list parsed from JSON, with its page position and an ad id.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ArticleB;
import java.util.List;

/**
 * 文章列表
 */
public class ArticlesP extends BaseProtocol {
    /**
     * Null, not empty, when the response has no articles key.
     */
    private List<ArticleB> articles;
    /**
     * current_page and total_page both stay 0 when the response omits them.
     */
    private int current_page;
    private int total_page;
    private String ad_id;

    public List<ArticleB> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleB> articles) {
        this.articles = articles;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
