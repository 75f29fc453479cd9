// Stand-in for the third-party sign-in wrapper: no sign-in service here; each call answers a new access token and openid.
package module.social.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.controller.DataCallback;
import com.app.model.protocol.bean.ThirdLogin;

import java.util.UUID;

public class ThirdLoginManager {

    private static final ThirdLoginManager instance = new ThirdLoginManager();

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, final DataCallback<ThirdLogin> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ThirdLogin login = new ThirdLogin();
                login.setAccess_token(UUID.randomUUID().toString());
                login.setOpenid(UUID.randomUUID().toString());
                callback.dataCallback(login);
            }
        });
    }
}
