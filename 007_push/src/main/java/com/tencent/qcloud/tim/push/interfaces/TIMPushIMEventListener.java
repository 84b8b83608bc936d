package com.tencent.qcloud.tim.push.interfaces;

import com.tencent.qcloud.tim.push.notification.TIMPushNotificationInfo;

/**
 * Receives new IM messages as notification infos.
 */
public interface TIMPushIMEventListener {
    /**
     * The info is null for a message without offline-push info.
     */
    void onRecvNewMessage(TIMPushNotificationInfo info);
}
