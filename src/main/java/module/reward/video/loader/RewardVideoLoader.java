/*
 * Forwards BlankRewardVideo's callbacks to a RewardVideoListener, and every callback of one load
 * shares the same AdEvent. setListener must be called before load, because each forwarded callback
 * uses the listener.
 */
package module.reward.video.loader;

import android.app.Activity;

import module.ad.core.event.AdEvent;
import module.ad.sdk.BlankRewardVideo;
import module.reward.video.listener.RewardVideoListener;
import module.reward.video.model.AdErrorInfo;

/**
 * 激励视频加载，播放结果交给 listener
 */
public class RewardVideoLoader {

    private RewardVideoListener listener;

    public RewardVideoLoader(Activity activity) {
        // the blank ad needs no screen
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load(String adId) {
        final AdEvent event = new AdEvent();
        BlankRewardVideo.load(adId, new BlankRewardVideo.Listener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onShow() {
                listener.onAdStart(event);
            }

            @Override
            public void onReward() {
                listener.onAdReward(event);
            }

            @Override
            public void onComplete() {
                listener.onAdComplete(event);
            }

            @Override
            public void onClose() {
                listener.onAdClose(event);
            }

            @Override
            public void onError(int code, String message) {
                // Errors carry no AdEvent; the code and message are wrapped in a new AdErrorInfo.
                listener.onAdError(new AdErrorInfo(code, message));
            }
        });
    }
}
