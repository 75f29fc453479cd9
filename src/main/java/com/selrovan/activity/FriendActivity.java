/*
 * Route-target page with a fixed title and no form content, since content() is not overridden.
 */
package com.selrovan.activity;

public class FriendActivity extends RouteTargetActivity {
    public FriendActivity() {
        super("好友");
    }
}
