/*
 * Result of a check-in: an integer amount, a title and a video URL.
 */
package com.app.model.protocol;

/**
 * 打卡结果
 */
public class SignBoxP extends BaseProtocol {
    /**
     * Reads 0 when the response omits it, while title and video_url stay null.
     */
    private int amount;
    private String title;
    private String video_url;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
