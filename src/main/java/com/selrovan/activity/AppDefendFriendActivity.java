/*
 * A RouteTargetActivity with the label 爱护家人, whose content() returns the inherited reminderForm().
 */
package com.selrovan.activity;

public class AppDefendFriendActivity extends RouteTargetActivity {
    public AppDefendFriendActivity() {
        super("爱护家人");
    }

    @Override
    protected String content() {
        return reminderForm();
    }
}
