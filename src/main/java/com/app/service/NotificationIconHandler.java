/*
 * On any message, resolves the item's icon URL and starts a bitmap load whose callback posts the
 * notification through the helper.
 */
package com.app.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.NotifiesItemB;

/**
 * 下载图标
 */
class NotificationIconHandler extends Handler {

    /**
     * Read by IconLoadCallback, which passes the item, the form and the loaded bitmap to
     * helper.showNotification.
     */
    final NotificationHelper helper;
    final NotifiesItemB item;
    final NotificationForm form;

    NotificationIconHandler(NotificationHelper helper, Looper looper, NotifiesItemB item, NotificationForm form) {
        super(looper);
        this.helper = helper;
        this.item = item;
        this.form = form;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = RuntimeData.getInstance().getURL(item.getIcon_url());
        AppRouter.getImageLoader().loadBitmap(url, new IconLoadCallback(this));
    }
}
