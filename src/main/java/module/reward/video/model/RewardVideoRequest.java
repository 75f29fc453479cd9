/*
 * Public-field holder naming a reward currency, an ad id and a user id.
 */
package module.reward.video.model;

/**
 * 激励视频请求
 */
public class RewardVideoRequest {
    public String currency;
    public String adId;
    public String userId;
}
