/*
 * Route-target page that lists the id, name and type lines of a RemindersB parameter, without
 * type_local.
 */
package com.selrovan.activity;

public class RemindsyActivity extends RouteTargetActivity {
    public RemindsyActivity() {
        super("提醒事项");
    }

    @Override
    protected String content() {
        return reminders(false);
    }
}
