// Stand-in for the share SDK wrapper's share panel: no share service here, it logs.
package module.social.common;

import android.app.Activity;
import android.util.Log;

public class ShareManager {

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        Log.i("ShareManager", "share panel requested from " + activity);
    }
}
