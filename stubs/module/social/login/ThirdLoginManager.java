// Stand-in for the third-party sign-in wrapper: no sign-in service here, it answers null.
package module.social.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.controller.DataCallback;
import com.app.model.protocol.bean.ThirdLogin;

public class ThirdLoginManager {

    private static final ThirdLoginManager instance = new ThirdLoginManager();

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, final DataCallback<ThirdLogin> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(null);
            }
        });
    }
}
