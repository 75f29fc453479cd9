/*
 * Forwards BlankRewardVideo callbacks to a RewardVideoListener for one code id, and every event of
 * that load reuses a single c_2 built from the id. It records whether loading finished. An error
 * after onLoaded is reported as a play failure, and one before it as a load failure. Reward and
 * completion are not forwarded.
 */
package shared.ads.reward.loader;

import android.app.Activity;

import b.c.d.b.c_2;
import module.ad.sdk.BlankRewardVideo;
import shared.ads.reward.listener.RewardVideoListener;
import shared.ads.reward.model.AdErrorInfo;

/**
 * 激励视频加载，播放结果交给 listener
 */
public class RewardVideoLoader implements AdLoader {

    private RewardVideoListener listener;

    public RewardVideoLoader(Activity activity) {
        // the blank ad needs no screen
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load(String codeId) {
        final c_2 event = new c_2(codeId);
        // A one-element array lets the anonymous callback set this flag. Each load call gets its
        // own, so separate loads do not share it.
        final boolean[] loaded = {false};
        BlankRewardVideo.load(codeId, new BlankRewardVideo.Listener() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
                listener.onAdLoaded(event);
            }

            @Override
            public void onShow() {
                listener.onAdShow(event);
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                listener.onAdClose(event);
            }

            @Override
            public void onError(int code, String message) {
                if (loaded[0])
                    listener.onAdPlayFailed(event);
                else
                    listener.onAdLoadFailed(new AdErrorInfo(code, message));
            }
        });
    }
}
