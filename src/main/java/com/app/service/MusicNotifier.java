/*
 * Builds and posts the single status-bar notification that keeps the audio service in the
 * foreground. It shows either a live-room message or a custom layout with a title, a cover image
 * and play, next and previous buttons. init must run first, since it supplies the context, the
 * NotificationManager and the channel id that every builder uses. Each builder call re-registers
 * the channel, overwrites the shared builder field and wires a tap to the current activity or the
 * launcher. startForeground and updateNotification both post under NOTIFICATION_ID, so each post
 * replaces the previous one; when a cover URL exists, posting waits for Glide to deliver the
 * bitmap.
 */
package com.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import base.core.presenter.AudioPlayer;
import base.app.main.R;

import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CourseWaresB;

public class MusicNotifier {
    /**
     * Shared by startForeground and manager.notify, so an update replaces the foreground
     * notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 0x0111;
    private NotificationManager manager = null;
    private Context context;
    private static MusicNotifier instance;
    AudioPlayer audioPlayer;
    /**
     * These defaults apply only until init finds an app config; init then derives both values from
     * xCode, so xCode "abc" gives id "abc" and name "abcaudio".
     */
    public String channelId = "orbitune";
    public String channelName = "MUSIC_AUDIO";
    /**
     * Each create call overwrites this field; callers work with the builder that the call returns.
     */
    NotificationCompat.Builder builder = null;
    private boolean initialized = false;

    /**
     * Creates the one shared instance on the first call and returns it afterwards; it cannot post
     * notifications until init has run.
     */
    public static MusicNotifier getInstance() {
        if (instance == null)
            instance = new MusicNotifier();
        return instance;
    }

    /**
     * Builds a low-importance notification with the app name as title and a tap that opens an
     * activity. Unlike createSecurityBuilder it has no guard on manager, so it relies on init
     * having run.
     */
    public NotificationCompat.Builder createForegroundBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification is only shown on a registered channel, so the
            // channel is registered again before every build under the same id.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, channelId).setChannelId(channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);

        Intent intent;
        // Prefer the activity currently on screen so that a tap returns to it; otherwise use the
        // package's launcher intent.
        if (RuntimeData.getInstance().getCurrentActivity() != null) {
            //创建一个我们Activity的Intent
            intent = new Intent(context, RuntimeData.getInstance().getCurrentActivity().getClass());
        } else {
            //获得一个最简单的Intent 也就是点击以后桌面显示应用图标这种功能
            intent = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
        }
        // NEW_TASK is required to start an activity from a non-Activity context such as the one
        // stored by init.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_VIEW);

        //获得一个PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        //设置PendingIntent
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    /**
     * Works like createForegroundBuilder but uses default importance, a fixed warning title and
     * text, high priority, the call category and a full-screen intent instead of a content intent.
     * Returns null until init has set manager, and callers then skip posting.
     */
    public NotificationCompat.Builder createSecurityBuilder() {
        if (manager == null)
            return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, channelId).setChannelId(channelId)
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.app_name) + "正在保护您的安全")
                .setContentText("关闭" + context.getString(R.string.app_name) + "会导致位置丢失，请谨慎操作")
                .setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL);

        Intent intent;
        if (RuntimeData.getInstance().getCurrentActivity() != null) {
            //创建一个我们Activity的Intent
            intent = new Intent(context, RuntimeData.getInstance().getCurrentActivity().getClass());
        } else {
            //获得一个最简单的Intent 也就是点击以后桌面显示应用图标这种功能
            intent = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_VIEW);

        //获得一个PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        //设置PendingIntent
        builder.setFullScreenIntent(pendingIntent, true);
        return builder;
    }

    /**
     * Inflates the custom player layout for data, which must be non-null because its name fills
     * the title. Each button gets a broadcast to AudioPlayReceiver with the same action, and the
     * receiver tells them apart by the "extra" string.
     */
    public RemoteViews buildRemoteViews(CourseWaresB data, boolean playing) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
        remoteViews.setTextViewText(R.id.title, data.getName());

        // The play button image follows the playing argument, not the player's actual state, so
        // callers must pass the state they want shown.
        remoteViews.setImageViewResource(R.id.play,
                playing ? R.drawable.icon_notification_play : R.drawable.icon_notification_stop);
        //  播放
        Intent broadCast;
        PendingIntent pendingIntent;
        broadCast = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
        broadCast.putExtra("extra", "action.music.play");
        broadCast.setComponent(new ComponentName(context.getPackageName(),
                "com.app.receiver.AudioPlayReceiver"));
        // Request codes 1, 4 and 3 keep the three PendingIntents distinct, because intents that
        // differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one
        // button's extra with another's.
        pendingIntent = PendingIntent.getBroadcast(context, 1, broadCast, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play,
                pendingIntent);
        //  下一首
        broadCast = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
        broadCast.putExtra("extra", "action.music.next");
        broadCast.setComponent(new ComponentName(context.getPackageName(),
                "com.app.receiver.AudioPlayReceiver"));
        pendingIntent = PendingIntent.getBroadcast(context, 4, broadCast, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.next,
                pendingIntent);
        //  上一首
        broadCast = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
        broadCast.putExtra("extra", "action.music.previous");
        broadCast.setComponent(new ComponentName(context.getPackageName(),
                "com.app.receiver.AudioPlayReceiver"));
        pendingIntent = PendingIntent.getBroadcast(context, 3, broadCast, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.prev,
                pendingIntent);
        return remoteViews;
    }

    /**
     * Takes the channel settings from the app config when one exists, then stores the context and
     * the notification manager, creates an AudioPlayer and marks the notifier initialized. Calling
     * it again repeats every step and replaces the stored player.
     */
    public void init(Context context) {
        if (RuntimeData.getInstance().getAppConfig() != null) {
            channelName = RuntimeData.getInstance().getAppConfig().xCode + "audio";
            channelId = RuntimeData.getInstance().getAppConfig().xCode;
        }
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        audioPlayer = new AudioPlayer(-1);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Cancels every notification this app has posted, not only NOTIFICATION_ID; before init it
     * does nothing.
     */
    public void cancelAll() {
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Moves service to the foreground with the security notification and picks its content from
     * the current state. A live room with an id above 0 gets plain text, an active or paused
     * course gets the custom player view, and anything else gets the bare notification.
     */
    public void startForeground(Service service) {
        NotificationCompat.Builder builder = createSecurityBuilder();
        if (builder == null)
            return;
        // The room check comes first, so a room id of 5 takes this path even while a course is
        // also playing.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            builder.setContentText("正在收听直播");
            service.startForeground(NOTIFICATION_ID, builder.build());
            return;
        }
        // A paused state counts only while a course is still loaded.
        if (AudioService.getInstance().isPlaying() || (AudioService.getInstance().isPaused() && AudioService.getInstance().getCurrentCourse() != null)) {
            CourseWaresB data = AudioService.getInstance().getCurrentCourse();
            RemoteViews remoteViews = buildRemoteViews(AudioService.getInstance().getCurrentCourse(), AudioService.getInstance().isPlaying());
            // With a cover URL, startForeground is called only from the Glide callback, once the
            // 128 by 128 bitmap is ready, and that callback uses a fresh builder; the builder made
            // above is not posted on this path.
            if (data != null && !TextUtils.isEmpty(data.getSurface_image_100x100_url()))
                Glide.with(context).asBitmap().load(data.getSurface_image_100x100_url()).into(new SimpleTarget<Bitmap>(128, 128) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        remoteViews.setImageViewBitmap(R.id.image, resource);
                        NotificationCompat.Builder builder = createSecurityBuilder();
                        builder.setCustomContentView(remoteViews);
                        service.startForeground(NOTIFICATION_ID, builder.build());
                    }
                });
            else {
                // Without a cover URL the view is posted at once, with no bitmap set on
                // R.id.image.
                builder.setCustomContentView(remoteViews);
                service.startForeground(NOTIFICATION_ID, builder.build());
            }
        } else {
            service.startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Reposts the player notification for the current course with the given playing state, and
     * does nothing when no course is loaded. It uses manager.notify under NOTIFICATION_ID,
     * replacing the foreground notification in place, and builds a fresh security builder, so the
     * live-room text set by startForeground is not kept.
     */
    public void updateNotification(boolean playing) {
        CourseWaresB data = AudioService.getInstance().getCurrentCourse();
        if (data != null) {
            RemoteViews remoteViews = buildRemoteViews(AudioService.getInstance().getCurrentCourse(), playing);
            if (!TextUtils.isEmpty(data.getSurface_image_100x100_url()))
                Glide.with(context).asBitmap().load(data.getSurface_image_100x100_url()).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                remoteViews.setImageViewBitmap(R.id.image, resource);
                                NotificationCompat.Builder builder = createSecurityBuilder();
                                if (builder == null)
                                    return;
                                builder.setCustomContentView(remoteViews);
                                manager.notify(NOTIFICATION_ID, builder.build());
                            }
                        });
            else {
                NotificationCompat.Builder builder = createSecurityBuilder();
                if (builder == null)
                    return;
                builder.setCustomContentView(remoteViews);
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }
}
