// Stand-in for the IM SDK's V2 conversation manager (outside code that can't be had): holds the listeners and
// tells them the total unread count when the IM server stand-in announces one.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** The server's announcement of a new total unread count. */
    public void setTotalUnreadMessageCount(long count) {
        for (V2TIMConversationListener listener : listeners) {
            listener.onTotalUnreadMessageCountChanged(count);
        }
    }
}
