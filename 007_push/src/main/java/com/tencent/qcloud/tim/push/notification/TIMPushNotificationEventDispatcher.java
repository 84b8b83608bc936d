package com.tencent.qcloud.tim.push.notification;

import android.content.Intent;

import com.tencent.qcloud.tuicore.TUIConfig;

/**
 * Tells the app that a push notification was clicked: an in-package broadcast carrying the
 * click's extras (the push data and "notificationUIId").
 */
public class TIMPushNotificationEventDispatcher {
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.qcloud.tim.push.NOTIFICATION_CLICKED";

    public void parseAndBroadcast(Intent intent) {
        // A click without extras carries no push data, so no broadcast is sent.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Limited to this app's package, so only this app receives the push data.
        Intent broadcast = new Intent(ACTION_NOTIFICATION_CLICKED)
                .setPackage(TUIConfig.getAppContext().getPackageName())
                .putExtras(intent.getExtras());
        TUIConfig.getAppContext().sendBroadcast(broadcast);
    }
}
