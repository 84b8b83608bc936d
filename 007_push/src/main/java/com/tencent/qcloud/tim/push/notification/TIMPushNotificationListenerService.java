package com.tencent.qcloud.tim.push.notification;

import android.service.notification.NotificationListenerService;

import com.tencent.qcloud.tim.push.interfaces.TIMPushNotificationListener;

/**
 * The notification listener the system binds once the user grants access; it receives the posted
 * and removed notifications of the device.
 */
public class TIMPushNotificationListenerService extends NotificationListenerService
        implements TIMPushNotificationListener {
}
