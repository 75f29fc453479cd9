/*
 * A RouteTargetActivity that only passes the label 添加好友 to its parent constructor.
 */
package com.selrovan.activity;

public class AddFriendActvity extends RouteTargetActivity {
    public AddFriendActvity() {
        super("添加好友");
    }
}
