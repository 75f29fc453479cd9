/*
 * Holds the screen width and height as static fields shared across the app; both are zero until
 * written.
 */
package com.app.utils;

/**
 * 屏幕尺寸（BaseUtils.initScreenSize 写入）
 */
public class ScreenInfo {
    public static int screenWidth;
    public static int screenHeight;
}
