/*
 * Drives the SMS flow: request a code for a mobile, then either log in with it or bind it to the
 * pending third-party login in LoginParam. Every reply goes through ok, which always ends the
 * view's loading state first. checkResult then decides whether the matching success callback runs.
 */
package lib.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;

import base.core.presenter.BasePresenter;
import lib.common.form.LoginParam;
import lib.track.iview.LoginbindView;

/**
 * 短信验证码、验证码登录与绑定手机
 */
public class LoginbindPresenter extends BasePresenter {
    private LoginbindView view;

    public LoginbindPresenter(LoginbindView view) {
        this.view = view;
    }

    public void requestAuthCode(String mobile) {
        getAppController().sendAuthCode(mobile, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (ok(data))
                    view.getAuthCodeSuccess();
            }
        });
    }

    public void loginWithCode(String mobile, String code) {
        getAppController().loginWithCode(mobile, code, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                if (ok(data))
                    view.loginSuccess(data);
            }
        });
    }

    public void bindWithCode(String mobile, String code, LoginParam param) {
        getAppController().bindMobile(mobile, code, param, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                if (ok(data))
                    view.bindSuccess(data);
            }
        });
    }

    /** 失败时提示服务器的原因 */
    private boolean ok(BaseProtocol data) {
        // Runs first, so the view leaves its loading state even when checkResult rejects the
        // result and no success callback follows.
        view.requestDataFinish();
        return checkResult(view, data);
    }
}
