package com.tencent.qcloud.tim.push.interfaces;

public interface TIMPushUnreadListener {
    /**
     * The count is a long. TIMPushActivityLifecycleHandler casts it to int for the badge.
     */
    void onTotalUnreadCountChanged(long totalUnreadCount);
}
