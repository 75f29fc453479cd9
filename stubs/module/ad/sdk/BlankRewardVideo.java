// Stand-in for the reward-video ad network under the app's reward-video loaders: plays a blank ad at once.
package module.ad.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BlankRewardVideo {

    public interface Listener {
        void onLoaded();

        void onShow();

        void onReward();

        void onComplete();

        void onClose();

        void onError(int code, String message);
    }

    /** Loads and plays on the main looper; an empty ad id fails. */
    public static void load(final String adId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onError(-1, "no ad id");
                    return;
                }
                listener.onLoaded();
                listener.onShow();
                listener.onReward();
                listener.onComplete();
                listener.onClose();
            }
        });
    }
}
