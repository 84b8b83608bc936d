package com.tencent.qcloud.tim.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns push data into notification infos and posts them. A click opens the app with the push data
 * and the "notificationUIId" extra, which TIMPushServiceImpl.handleClickIntent reads.
 */
public class TIMPushNotificationBuilder {
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "desc";
    public static final String KEY_BIG_PICTURE = "IMBigPicture";
    /**
     * Default channel, used when FCM private ring is off or no channel id is configured.
     */
    public static final String CHANNEL_ID = "timpush_channel";

    private final Context context;

    public TIMPushNotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * data must not be null. Missing keys leave title, description or picture null. The map is
     * copied, so later changes to data do not reach the info.
     */
    public TIMPushNotificationInfo buildInfo(Map<String, String> data, int notificationId) {
        TIMPushNotificationInfo info = new TIMPushNotificationInfo();
        info.setNotificationId(notificationId);
        info.setTitle(data.get(KEY_TITLE));
        info.setDescription(data.get(KEY_DESCRIPTION));
        info.setBigPicture(data.get(KEY_BIG_PICTURE));
        info.setData(new HashMap<>(data));
        return info;
    }

    /**
     * Posting again under the same id replaces the shown notification. A picture is shown when it
     * is a readable image file, given as a path or a file:// URI.
     */
    public void dispatchNotification(TIMPushNotificationInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, a notification without a channel is not shown, so the channel is
            // created before the builder.
            builder = new Notification.Builder(context, createChannel(manager));
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(info.getTitle())
                .setContentText(info.getDescription())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(info));
        if (info.hasBigPicture()) {
            Bitmap picture = BitmapFactory.decodeFile(info.getBigPicture().replaceFirst("^file://", ""));
            // decodeFile returns null for a missing or unreadable file. The notification is then
            // shown without a picture.
            if (picture != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
            }
        }
        manager.notify(info.getNotificationId(), builder.build());
    }

    /**
     * With FCM private ring on, notifications go to the configured channel with its sound, a raw
     * resource of the app.
     */
    private String createChannel(NotificationManager manager) {
        TIMPushJsonBean bean = TIMPushConfig.getInstance().getRegisterPushBean();
        NotificationChannel channel;
        if (TIMPushConfig.getInstance().getEnableFCMPrivateRing() && bean != null
                && !TextUtils.isEmpty(bean.getFcmPushChannelId())) {
            // Once created, a channel's importance and sound are fixed. Creating it again with the
            // same id leaves them unchanged.
            channel = new NotificationChannel(bean.getFcmPushChannelId(), "Push", NotificationManager.IMPORTANCE_HIGH);
            if (!TextUtils.isEmpty(bean.getFcmPushChannelSoundName())) {
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                        + bean.getFcmPushChannelSoundName());
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
        } else {
            channel = new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT);
        }
        manager.createNotificationChannel(channel);
        return channel.getId();
    }

    private PendingIntent clickIntent(TIMPushNotificationInfo info) {
        // Null when the app has no launcher activity. An ACTION_MAIN intent limited to the package
        // is used instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        for (Map.Entry<String, String> entry : info.getData().entrySet()) {
            // Every push data entry becomes a string extra, so handleClickIntent sees the same
            // keys.
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("notificationUIId", info.getNotificationId());
        // Starts the app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT puts the newest extras in when an id repeats. Apps
        // targeting Android 12 must pass a mutability flag.
        return PendingIntent.getActivity(context, info.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
