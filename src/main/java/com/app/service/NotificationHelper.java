/*
 * Posts push messages as status-bar notifications, each keyed by a form id taken from the
 * message's creation time, and cancels them one at a time or all together. A message passes
 * through handleMessage and addNotification to showWithIcon, which either posts it at once or
 * hands it to a main-looper handler that loads the icon and calls back into showNotification.
 * showNotification registers the channel, builds a broadcast PendingIntent that carries the form,
 * posts the notification and records the builder and form in two SparseArrays under the same id.
 * cancelAll walks those arrays and cancel prunes them, while count holds the number of added
 * messages minus single cancels.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.LogUtil;

public class NotificationHelper {
    /**
     * createBuilder and createChannel both use this id, so on Android O and later the channel must
     * be registered before a builder's notification is posted.
     */
    public static final String CHANNEL_ID = "channel_1";
    public static String channelName = "channel";
    private Context context;
    private Resources resources;
    private NotificationManager manager;
    private NotificationManagerCompat compatManager;
    private int notificationCode = 0;
    private int smallIcon = -1;
    private int imageId = -1;
    private SparseArray<Notification.Builder> builders = null;
    private SparseArray<NotificationForm> forms = null;
    private SharedPreferences preferences;
    private Vibrator vibrator = null;
    long[] vibratePattern = new long[]{100, 300};
    /**
     * Incremented for each added message, decremented by cancel but not below zero, and reset by
     * cancelAll.
     */
    private int count = 0;

    /**
     * Channel used only by the two placeholder methods, kept separate from CHANNEL_ID.
     */
    String channelId = "my_channel_01";
    String channelTitle = "我是渠道名字";

    /**
     * Stores the application context so the helper does not keep an Activity alive; the
     * notification image id is read from the app config once, at construction.
     */
    public NotificationHelper(Context context, int notificationCode, int smallIcon) {
        this.context = context.getApplicationContext();
        builders = new SparseArray<>();
        forms = new SparseArray<>();
        this.resources = context.getResources();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        compatManager = NotificationManagerCompat.from(context);
        this.notificationCode = notificationCode;
        this.smallIcon = smallIcon;
        this.imageId = AppRouter.getController().getAppConfig().notificationImg;
        // If getting the vibrator fails, it stays null and construction still succeeds.
        try {
            this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);// 振动
        } catch (Exception e) {
            this.vibrator = null;
        }
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createChannel() {
        channelName = "channel_" + RuntimeData.getInstance().getAppConfig().xCode;
        return new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The form id comes from the creation time, so two messages with the same created_at share one
     * notification id and the later one replaces the earlier. The push id is the item id as a
     * string.
     */
    private void addNotification(NotifiesItemB item) {
        count++;
        NotificationForm form = new NotificationForm();
        form.setId(item.getCreated_at());
        form.setClient_url(item.getClient_url());
        form.setPushId(item.getId() + "");
        showWithIcon(item, form);
    }


    /**
     * Posts a fixed placeholder under id 111123, fetching the manager again first; a second call
     * replaces the first.
     */
    private void showDefaultNotification() {
        manager = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification;
        //对Android 8.0做适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(context)
                    .setChannelId(channelId)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(smallIcon)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(smallIcon)
                    .setOngoing(true).build();
        }
        manager.notify(111123, notification);
    }

    /**
     * Builds and posts one notification for item and uses bitmap as the large icon when it is
     * present. The id from form also serves as the PendingIntent request code and as the key in
     * builders and forms, which is how cancel and cancelAll find it later.
     */
    final void showNotification(NotifiesItemB item, Bitmap bitmap, NotificationForm form) {
        int id = form.getId();
        Notification.Builder builder = createBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel();
            manager.createNotificationChannel(channel);
        }

        // 创建一个应用广播的意图，发送结果到广播接收器YWReceiver
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        // 设置广播到哪个类
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".YWReceiver"));
        LogUtil.log("ComponentName:"+new ComponentName(context.getPackageName(),
                context.getPackageName() + ".YWReceiver").getClassName());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even while the app
        // is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        // Using id as the request code gives each notification its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 通知点击后跳转到一个目标
        builder.setContentIntent(pi);
        builder.setSmallIcon(smallIcon);//设置图标
        builder.setAutoCancel(true);
        builder.setContentTitle(item.getTitle());// 标题
        builder.setContentText(item.getBody());// 内容
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);// 头像
        } else {
            // Without a downloaded icon, the small icon resource is decoded and used as the large
            // icon.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));// 头像
        }
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);// 声音与振动
        builder.setWhen(System.currentTimeMillis());
        builders.put(id, builder);
        forms.put(id, form);
        Notification notification = builder.build();
        // This assignment replaces the flags that build() set instead of adding to them, so only
        // auto-cancel and ongoing remain.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        manager.notify(id, notification);
    }

    /**
     * Same placeholder as showDefaultNotification, but it uses the manager from the constructor.
     */
    private void showFallbackNotification() {
        Notification notification;
        //对Android 8.0做适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(context)
                    .setChannelId(channelId)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(smallIcon)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(smallIcon)
                    .setOngoing(true).build();
        }
        manager.notify(111123, notification);
    }

    /**
     * isBackground is not consulted; every item is added and shown.
     */
    public void handleMessage(NotifiesItemB item, boolean isBackground) {
        addNotification(item);
    }

    /**
     * On O and later the builder is tied to CHANNEL_ID, which showNotification registers before it
     * posts.
     */
    public Notification.Builder createBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        } else {
            return new Notification.Builder(context.getApplicationContext());
        }

    }

    /**
     * Cancels every notification recorded by showNotification and clears both maps. Both branches
     * run the same steps, so type has no effect, and count is reset even when builders is null.
     */
    public void cancelAll(int type) {
        if (builders != null) {
            if (type >= 0) {
                int key;
                for (int i = 0; i < builders.size(); i++) {
                    key = builders.keyAt(i);
                    manager.cancel(key);
                }
                builders.clear();
                forms.clear();
            } else {
                int key;
                for (int i = 0; i < builders.size(); i++) {
                    key = builders.keyAt(i);
                    manager.cancel(key);
                }
                builders.clear();
                forms.clear();
            }
        }
        count = 0;
    }

    /**
     * Cancels one id and drops its builder and form. count is lowered but never below zero, so
     * cancelling an unknown id also lowers it.
     */
    public void cancel(int smsId) {
        LogUtil.verbose("harlan", "删除当前消息:" + smsId);
        manager.cancel(smsId);
        builders.remove(smsId);
        forms.remove(smsId);
        if (count > 0)
            count--;
    }

    /**
     * 首先下载图标 然后显示
     *
     * @param item
     * @param form
     */
    public void showWithIcon(NotifiesItemB item, NotificationForm form) {
        if (TextUtils.isEmpty(item.getIcon_url()))
            showNotification(item, null, form);
        else {
            try {
                NotificationIconHandler iconHandler = new NotificationIconHandler(this, Looper.getMainLooper(), item, form);
                iconHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    LogUtil.error("XX", "下载图标然后显示:" + e.toString());
                }
                showNotification(item, null, form);
            }
        }
    }


}
