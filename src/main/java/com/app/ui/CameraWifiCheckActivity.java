/*
 * Only passes a title string to RouteTargetActivity's constructor.
 */
package com.app.ui;

import com.selrovan.activity.RouteTargetActivity;

/**
 * 路由 app://magnetic/index 的目标页面：只有标题
 */
public class CameraWifiCheckActivity extends RouteTargetActivity {
    public CameraWifiCheckActivity() {
        super("摄像头检测");
    }
}
