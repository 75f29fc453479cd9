/*
 * Adds login checks and a day test on top of the API client, reading all state from RuntimeData.
 */
package com.app.controller.impl;

import android.text.format.DateUtils;

import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;

/**
 * 登录状态与日期判断
 */
public class DateController extends ApiControllerImpl {

    public static DateController getInstance() {
        return AppController.getInstance();
    }

    public boolean isLogin() {
        return RuntimeData.getInstance().isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public UserDetailP getUserInfo() {
        // Returns null when logged out, even if a user object is still cached.
        return isLogin() ? RuntimeData.getInstance().getCurrentUser() : null;
    }

    public UserDetailP getCurrentUser() {
        return getUserInfo();
    }

    /** time 为秒或毫秒时间戳 */
    public boolean isToday(long time) {
        // Values below 100,000,000,000 are taken as seconds and scaled; for example, 5 becomes
        // 5000 ms. Larger values are used as milliseconds.
        return DateUtils.isToday(time < 100000000000L ? time * 1000 : time);
    }
}
