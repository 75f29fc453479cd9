/*
 * Holds a pending third-party login's type, openid and access token behind plain getters and
 * setters; LoginbindPresenter.bindWithCode passes it along when binding a mobile number.
 */
package lib.common.form;

import com.app.model.form.Form;

/**
 * 待绑定的第三方登录
 */
public class LoginParam extends Form {
    private String third_type;
    private String openid;
    private String access_token;

    public String getThird_type() {
        return third_type;
    }

    public void setThird_type(String third_type) {
        this.third_type = third_type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
