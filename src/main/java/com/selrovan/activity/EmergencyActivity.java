/*
 * Route-target page with a fixed title and no form content, since content() is not overridden.
 */
package com.selrovan.activity;

public class EmergencyActivity extends RouteTargetActivity {
    public EmergencyActivity() {
        super("紧急求助");
    }
}
