/*
 * Route-target page that lists the id, name and type lines of a RemindersB parameter plus a
 * type_local line.
 */
package com.selrovan.activity;

public class RemindsyImportActivity extends RouteTargetActivity {
    public RemindsyImportActivity() {
        super("重要日子");
    }

    @Override
    protected String content() {
        return reminders(true);
    }
}
