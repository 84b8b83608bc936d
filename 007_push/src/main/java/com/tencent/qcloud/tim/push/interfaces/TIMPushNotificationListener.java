package com.tencent.qcloud.tim.push.interfaces;

import android.service.notification.StatusBarNotification;

public interface TIMPushNotificationListener {
    void onNotificationPosted(StatusBarNotification statusBarNotification);

    void onNotificationRemoved(StatusBarNotification statusBarNotification);
}
