/*
 * Shows the timedReminderId line of the ReminderForm passed to this route-target page, under its
 * fixed title.
 */
package com.selrovan.activity;

public class BatteryRemindActivity extends RouteTargetActivity {
    public BatteryRemindActivity() {
        super("电量提醒");
    }

    @Override
    protected String content() {
        return reminderForm();
    }
}
