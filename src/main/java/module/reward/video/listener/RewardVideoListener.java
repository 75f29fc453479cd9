/*
 * Callbacks for one rewarded-video play: start, reward, completion, close, and an error with code
 * and message.
 */
package module.reward.video.listener;

import module.ad.core.event.AdEvent;
import module.reward.video.model.AdErrorInfo;

/**
 * 激励视频回调
 */
public interface RewardVideoListener {

    void onAdStart(AdEvent adEvent);

    void onAdComplete(AdEvent adEvent);

    void onAdClose(AdEvent adEvent);

    void onAdError(AdErrorInfo adErrorInfo);

    void onAdReward(AdEvent adEvent);
}
