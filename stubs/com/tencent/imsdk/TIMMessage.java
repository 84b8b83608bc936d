// Stand-in for the IM SDK's TIMMessage (old API): elements, sender, time and offline-push settings.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> mElements = new ArrayList<>();
    private String mSender;
    private long mTimestamp;
    private TIMMessageOfflinePushSettings mOfflinePushSettings;

    public void addElement(TIMElem elem) {
        mElements.add(elem);
    }

    public int getElementCount() {
        return mElements.size();
    }

    public TIMElem getElement(int i) {
        return mElements.get(i);
    }

    public String getSender() {
        return mSender;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return mTimestamp;
    }

    void setSender(String sender, long timestamp) {
        mSender = sender;
        mTimestamp = timestamp;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        mOfflinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return mOfflinePushSettings;
    }
}
