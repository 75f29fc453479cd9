/*
 * Route-target page with a fixed title and no form content, since content() is not overridden.
 */
package com.selrovan.activity;

public class ReminderAndDefendActivity extends RouteTargetActivity {
    public ReminderAndDefendActivity() {
        super("温馨提示");
    }
}
