// Stand-in for the Umeng share wrapper: checks installed apps; no share service here, a share is reported as done.
package com.umeng.loginshare;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.app.model.protocol.bean.ShareDetailsP;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ThirdManager {

    private static final ThirdManager instance = new ThirdManager();

    public static ThirdManager getInstance() {
        return instance;
    }

    public boolean installApp(Context context, SHARE_MEDIA media) {
        try {
            context.getPackageManager().getPackageInfo(media.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reports the share on the main looper: its type, the success code and its id. */
    public void shareInfo(Context context, SHARE_MEDIA media, final ShareDetailsP share, final ShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int type = 0;
                try {
                    type = Integer.parseInt(share.getType());
                } catch (NumberFormatException e) {
                    // not a numeric type
                }
                listener.shareReport(type, 1, share.getShare_history_id()); // 1: shared
            }
        });
    }
}
