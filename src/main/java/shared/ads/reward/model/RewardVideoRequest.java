/*
 * Public-field holder for a reward amount and name, a code id and a user id.
 */
package shared.ads.reward.model;

/**
 * 激励视频请求
 */
public class RewardVideoRequest {
    public int amount;
    public String rewardName;
    public String codeId;
    public String userId;
}
