package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import java.util.Map;

/**
 * The push service as the program calls it; the work is done by TIMPushServiceImpl. initialize
 * runs first, at the program's start.
 */
public class TIMPushService {
    /**
     * Every method forwards to the TIMPushServiceImpl singleton, so all state lives there.
     */
    private static final TIMPushService instance = new TIMPushService();

    public static TIMPushService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        TIMPushServiceImpl.getInstance().initialize(context);
    }

    public void registerPush(Context context, String json, TIMPushCallback callback) {
        TIMPushServiceImpl.getInstance().registerPush(context, json, callback);
    }

    public void unRegisterPush(TIMPushCallback callback) {
        TIMPushServiceImpl.getInstance().unRegisterPush(callback);
    }

    public void getPushToken(Context context, String json, TIMPushCallback callback) {
        TIMPushServiceImpl.getInstance().getPushToken(context, json, callback);
    }

    public void setOfflinePushToken(long businessId, String token, TIMPushCallback callback) {
        TIMPushServiceImpl.getInstance().setOfflinePushToken(businessId, token, callback);
    }

    /**
     * The brand id selects which maker's service is checked. The status comes back to the callback
     * as a string.
     */
    public void checkPushStatus(int brandId, TIMPushCallback<String> callback) {
        TIMPushServiceImpl.getInstance().checkPushStatus(brandId, callback);
    }

    /**
     * Takes the data map of one received push message, with keys such as title, desc and
     * IMBigPicture.
     */
    public void onPushMessageReceived(Map<String, String> data) {
        TIMPushServiceImpl.getInstance().onPushMessageReceived(data);
    }

    /**
     * Pass the intent that opened the app from a notification click. It carries the push data and
     * the notificationUIId extra.
     */
    public void handleClickIntent(Intent intent) {
        TIMPushServiceImpl.getInstance().handleClickIntent(intent);
    }

    public void requestNotificationListener() {
        TIMPushServiceImpl.getInstance().requestNotificationListener();
    }

    public void setCustomConfigs(String configs) {
        TIMPushServiceImpl.getInstance().setCustomConfigs(configs);
    }

    public void setFcmPrivateRing(String channelId, String soundName, boolean enable) {
        TIMPushServiceImpl.getInstance().setFcmPrivateRing(channelId, soundName, enable);
    }

    /**
     * Forwards to updateNotificationUrl under a different name. notificationId is the id the
     * notification was first posted with.
     */
    public void notifyNotificationWithBigPicture(int notificationId, String imagePath) {
        TIMPushServiceImpl.getInstance().updateNotificationUrl(notificationId, imagePath);
    }
}
