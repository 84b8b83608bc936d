// Stand-in for the IM SDK's TIMOfflinePushNotification (old API): shows a message as a local notification.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "im_message";
    private static int sNextId = 1;

    private final String mTitle;
    private final String mContent;

    public TIMOfflinePushNotification(Context context, TIMMessage msg) {
        TIMMessageOfflinePushSettings settings = msg.getOfflinePushSettings();
        String content = settings != null ? settings.getDescr() : null;
        for (int i = 0; content == null && i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem)
                content = ((TIMTextElem) msg.getElement(i)).getText();
        }
        mTitle = msg.getSender();
        mContent = content != null ? content : "";
    }

    public void doNotify(Context context, int iconID) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconID).setContentTitle(mTitle).setContentText(mContent).setAutoCancel(true);
        manager.notify(sNextId++, builder.build());
    }
}
