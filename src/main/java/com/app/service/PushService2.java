/*
 * Receives raw push payloads, parses them as JSON into PushP and routes them. Only user and room
 * models are handled: notification-type pushes go to the push controller, and any other handled
 * push appears in the status bar only while the app is in the background. onInit must run before
 * pushes arrive, since it creates the StatusBarNotifier, starts AudioService and registers on the
 * message bus; onDestroy unregisters. The background flag comes from start intents and is copied
 * into PushState and RuntimeData.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.protocol.PushP;
import com.app.msg.MessageBus;
import com.app.util.LogUtil;

import base.app.notify.PushState;
import base.app.notify.StatusBarNotifier;

public class PushService2 extends BaseService {
    /**
     * Starts as true, so pushes that arrive before the first intent are treated as arriving in the
     * background.
     */
    private boolean isBackground = true; // 标识当前进程是否在后台运行
    private StatusBarNotifier statusNotifier = null;
    private static PushService2 instance;
    private Context context;
    private AudioService playerManager;


    private PushService2() {
    }

    private void unregisterBus() {
        MessageBus.getInstance().unregister(this);
    }

    /**
     * preProcess runs for every user or room push before the type check, and a room push of type
     * notification returns early, so it never reaches the status-bar branch.
     */
    private void handlePush(PushP push) {
        LogUtil.debug("harlan", "msg.getBody_json()" + push.getBody_json());
        if (push.getModel().equals("user") || push.getModel().equals("room")) {
            preProcess(push);
            if (push.getPush_type().equals("notification")) {
                LogUtil.info("harlan", "个推消息: 通知推送");
                AppController.getPushController().showNotification(push);
                return;
            }
            if (isBackground) {
                statusNotifier.showPush(push, isBackground);
            } else {
                LogUtil.verbose("harlan", "消息在前台不显示通知栏处理");
            }
        } else {
            LogUtil.verbose("harlan", "Model:" + push.getModel() + "不进行处理");
        }
    }

    private void preProcess(PushP push) {
    }

    /**
     * Creates the single instance lazily; the constructor is private, so this is the only way to
     * get one.
     */
    public static PushService2 getInstance() {
        if (instance == null)
            instance = new PushService2();
        return instance;
    }

    private void registerBus() {
        MessageBus.getInstance().register(this);
    }

    public void stopAll() {
        if (statusNotifier != null) {
            statusNotifier.stopAll();
        }
    }

    /**
     * Forwards commands unchanged to the message controller.
     */
    @Override
    public void dispatchCommand(String method, String json) {
        AppController.getMessageController().dispatch(method, json);
    }

    @Override
    protected void onIntent(Intent intent) {
        // A missing "back" extra reads as false, which means foreground.
        isBackground = intent.getBooleanExtra("back", false);
        PushState.getInstance().setBackground(isBackground);
        RuntimeData.getInstance().setBack(isBackground);
        LogUtil.info("harlan", "是否切换到后台:" + isBackground);
    }

    @Override
    protected void onInit(Context context) {
        this.context = context;
        statusNotifier = new StatusBarNotifier(context, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        playerManager = AudioService.init(context);
        registerBus();
        LogUtil.info("harlan", "监听推送");
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        LogUtil.info("harlan", "被销毁");
        unregisterBus();
    }

    @Override
    public void onStartCommand(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        super.onStartCommand(intent);
    }

    public void onPause() {
        if (statusNotifier == null)
            return;
        statusNotifier.pause();
    }

    @Override
    public void onMessage(byte[] msgByte) {
        LogUtil.verbose("harlan", "msgByte:" + new String(msgByte));
        // Bytes are decoded with the platform default charset; a payload that does not parse, or
        // parses to null, is ignored.
        PushP msg;
        try {
            msg = JSON.parseObject(new String(msgByte), PushP.class);
        } catch (RuntimeException e) {
            msg = null;
        }
        if (msg == null)
            return;
        LogUtil.verbose("harlan", "msgByte:addMessage(msg)" + new String(msgByte));
        handlePush(msg);
    }

    public void cancelNotifications() {
        if (statusNotifier == null)
            return;
        // Passes -1 as the type so that all status-bar notifications are cancelled.
        statusNotifier.cancelAll(-1);
    }

    public void removeNotification(int msg_id) {
        if (statusNotifier == null)
            return;
        statusNotifier.cancel(msg_id);
    }
}
