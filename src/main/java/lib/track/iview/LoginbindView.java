/*
 * Callbacks for the SMS-code screen: code sent, logged in, mobile bound, plus selectLoginUser.
 */
package lib.track.iview;

import com.app.model.protocol.UserDetailP;

import lib.base.iview.IView;

/**
 * 短信登录与绑定手机
 */
public interface LoginbindView extends IView {

    void bindSuccess(UserDetailP p);

    void getAuthCodeSuccess();

    void loginSuccess(UserDetailP p);

    void selectLoginUser();
}
