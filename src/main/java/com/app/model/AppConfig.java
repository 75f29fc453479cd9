/*
 * Holds app-wide settings in public fields. dynamicTab and useZip start false and have getters but
 * no setters in this class.
 */
package com.app.model;

/**
 * 应用配置，由 Application 在启动时创建
 */
public class AppConfig {
    public String xCode = "";
    public String channel = "";
    public String api_version = "";
    /** 服务器地址（设置项） */
    public String ip = "";
    public int notificationIcon;
    public int notificationImg;
    private boolean dynamicTab = false;
    private boolean useZip = false;

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public boolean isUseZip() {
        return useZip;
    }
}
