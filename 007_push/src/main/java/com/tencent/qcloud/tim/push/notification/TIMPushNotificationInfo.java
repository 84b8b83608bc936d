package com.tencent.qcloud.tim.push.notification;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One notification the push service shows: its id, texts, optional big picture and the push data
 * that a click hands back to the app.
 */
public class TIMPushNotificationInfo {
    private int notificationId;
    private String title;
    private String description;
    private String bigPicture;
    /**
     * Starts empty and is null only if setData is given null. clickIntent iterates it without a
     * check.
     */
    private Map<String, String> data = new HashMap<>();

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or empty string both count as no picture.
     */
    public boolean hasBigPicture() {
        return !TextUtils.isEmpty(bigPicture);
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
