// Stand-in for the IM SDK's offline-push statistics event (outside code that can't be had): a plain bean.
package com.tencent.imsdk.offlinepush;

public class OfflinePushEventItem {
    private int id;
    private int eventType;
    /** Seconds since the epoch. */
    private long eventTime;
    private String pushId;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "OfflinePushEventItem{id=" + id + ", eventType=" + eventType + ", eventTime=" + eventTime
                + ", pushId=" + pushId + ", status=" + status + "}";
    }
}
