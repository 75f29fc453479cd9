/*
 * Callbacks for one rewarded-video load and play. Each carries a c_2, except a load failure, which
 * carries AdErrorInfo.
 */
package shared.ads.reward.listener;

import b.c.d.b.c_2;
import shared.ads.reward.model.AdErrorInfo;

/**
 * 激励视频回调
 */
public interface RewardVideoListener {

    void onAdLoaded(c_2 adEvent);

    void onAdShow(c_2 adEvent);

    void onAdPlayFailed(c_2 adEvent);

    void onAdClose(c_2 adEvent);

    void onAdLoadFailed(AdErrorInfo adErrorInfo);
}
