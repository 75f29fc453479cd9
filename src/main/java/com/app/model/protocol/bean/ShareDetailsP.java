/*
 * Response object in the bean package that still extends BaseProtocol, carrying what a share
 * needs: title, description, image and target URLs, platform, type, xcx_id and a share_history_id.
 * Fields are plain and unchecked, and strings stay null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 分享详情
 */
public class ShareDetailsP extends BaseProtocol {
    private String title;
    private String description;
    private String image_url;
    private String url;
    /**
     * share_platform and type are free strings; no set of allowed values is enforced here.
     */
    private String share_platform;
    /**
     * share_history_id is an int and reads as 0 when the response did not set it, so 0 cannot be
     * told apart from an unset value.
     */
    private int share_history_id;
    private String type;
    private String xcx_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getShare_platform() {
        return share_platform;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    public int getShare_history_id() {
        return share_history_id;
    }

    public void setShare_history_id(int share_history_id) {
        this.share_history_id = share_history_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXcx_id() {
        return xcx_id;
    }

    public void setXcx_id(String xcx_id) {
        this.xcx_id = xcx_id;
    }
}
