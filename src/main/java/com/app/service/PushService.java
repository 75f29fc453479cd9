/*
 * onCreate prepares PushService2 and MusicNotifier once; each start command then forwards the
 * intent and any payload to PushService2.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;

/**
 * 常驻服务：启动 PushService2，把意图和推送数据（extra "payload"，byte[] 或 String）交给它
 */
public class PushService extends Service {
    public static final String EXTRA_PAYLOAD = "payload";

    @Override
    public void onCreate() {
        super.onCreate();
        // onInit runs before onStart, and MusicNotifier is initialized before startForeground.
        PushService2.getInstance().onInit(this);
        PushService2.getInstance().onStart();
        MusicNotifier.getInstance().init(this);
        MusicNotifier.getInstance().startForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the whole body
        // is skipped in that case.
        if (intent != null) {
            PushService2 push = PushService2.getInstance();
            push.onStartCommand(intent);
            if (intent.hasExtra("back"))
                push.onIntent(intent);
            Bundle extras = intent.getExtras();
            Object payload = extras == null ? null : extras.get(EXTRA_PAYLOAD);
            // A String payload is turned into UTF-8 bytes so onMessage always gets byte[]; any
            // other type is ignored.
            if (payload instanceof String)
                payload = ((String) payload).getBytes(StandardCharsets.UTF_8);
            if (payload instanceof byte[])
                push.onMessage((byte[]) payload);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        PushService2.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
