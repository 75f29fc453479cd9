// Stand-in for the reward-video ad network under the app's reward-video loaders: plays a blank ad for a few seconds.
package module.ad.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BlankRewardVideo {

    /** How long the blank ad "plays"; the reward point is a third of the way in. */
    public static final long PLAY_MS = 3000;
    /** Test hook: the next ad loads but fails to play. */
    public static boolean failNextPlay;

    public interface Listener {
        void onLoaded();

        void onShow();

        void onReward();

        void onComplete();

        void onClose();

        void onError(int code, String message);
    }

    /** Loads and plays on the main looper; an empty ad id fails to load. */
    public static void load(final String adId, final Listener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onError(-1, "no ad id");
                    return;
                }
                listener.onLoaded();
                if (failNextPlay) {
                    failNextPlay = false;
                    listener.onError(-2, "play failed");
                    return;
                }
                listener.onShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReward();
                    }
                }, PLAY_MS / 3);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                        listener.onClose();
                    }
                }, PLAY_MS);
            }
        });
    }
}
