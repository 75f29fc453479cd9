/*
 * A one-method interface with no arguments and no result, so a lambda can implement it.
 */
package com.app.widget;

/**
 * 网络恢复后的回调
 */
public interface NetCallback {

    void netCallback();
}
