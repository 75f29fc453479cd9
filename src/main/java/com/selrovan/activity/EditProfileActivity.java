/*
 * Route-target page that shows the current user's nickname as one "nickname: value" line, read
 * from AppController's user info, and shows nothing when no user is loaded.
 */
package com.selrovan.activity;

import com.app.controller.AppController;
import com.app.model.protocol.UserDetailP;

public class EditProfileActivity extends RouteTargetActivity {
    public EditProfileActivity() {
        super("个人资料");
    }

    @Override
    protected String content() {
        UserDetailP user = AppController.getInstance().getUserInfo();
        return user == null ? "" : lines("nickname", user.getNickname());
    }
}
