/*
 * Receives the bitmap loaded for a push icon and passes it, with the handler's item and form, to
 * the helper, which then posts the notification.
 */
package com.app.service;

import android.graphics.Bitmap;

import com.app.controller.DataCallback;

/**
 * 加载图标
 */
class IconLoadCallback extends DataCallback<Bitmap> {

    final NotificationIconHandler handler;

    IconLoadCallback(NotificationIconHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dataCallback(Bitmap bitmap) {
        handler.helper.showNotification(handler.item, bitmap, handler.form);
    }
}
