// Stand-in for the IM SDK's V2 API (outside code that can't be had): conversation events.
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
