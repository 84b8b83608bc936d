/*
 * Fans one live-configuration change out to every registered LiveConfigListener. Because it
 * implements LiveConfigListener itself, it can be registered anywhere a single listener is
 * expected. Every read and write of the listener list happens while holding that list's lock.
 */
package com.tencent.qcloud.tuiplayer.core.config.dispatch;

import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.ArrayList;
import java.util.List;

public class LiveConfigDispatcher implements LiveConfigListener {
    private static final String TAG = "TUILiveConfigDispatcher";
    /**
     * The list stores the listeners and is also the lock object. Notification holds the lock while
     * calling each listener, so an addListener or clear from another thread waits until the loop
     * has finished.
     */
    private final List<LiveConfigListener> listeners = new ArrayList<>();


    @Override
    public void onLiveConfigChanged(PlayerConfigManager configManager) {
        // Listeners are called in the order they were registered, on the thread that reported the
        // change.
        synchronized (listeners) {
            TUIPlayerLog.v(TAG, "notifyStrategyChanged:" + configManager);
            for (LiveConfigListener listener : listeners) {
                listener.onLiveConfigChanged(configManager);
            }
        }
    }

    public void addListener(LiveConfigListener listener) {
        synchronized (listeners) {
            // contains() makes registration idempotent: adding an equal listener twice still leads
            // to a single callback per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    /**
     * No method removes a single listener, so clear() is the only way to detach listeners, and it
     * detaches all of them.
     */
    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
