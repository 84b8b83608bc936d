/*
 * Fans VOD configuration events out to every registered VodConfigListener. There are two events: a
 * global resolution value, and a changed config manager. It implements VodConfigListener itself,
 * so a source can treat the whole group as one listener. Registration, clearing and both
 * notification loops all lock the same list.
 */
package com.tencent.qcloud.tuiplayer.core.config.dispatch;

import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.ArrayList;
import java.util.List;

public class VodConfigDispatcher implements VodConfigListener {
    private static final String TAG = "TUIVodConfigDispatcher";
    /**
     * The list doubles as the monitor. Each callback runs while the lock is held, so registration
     * from another thread blocks until the loop has finished.
     */
    private final List<VodConfigListener> listeners = new ArrayList<>();

    @Override
    public void onGlobalResolutionChanged(long resolution) {
        synchronized (listeners) {
            // The resolution is passed through unchanged as a long; nothing here checks its range.
            TUIPlayerLog.v(TAG, "notifyConfigResolutionChanged resolution:" + resolution);
            for (VodConfigListener listener : listeners) {
                listener.onGlobalResolutionChanged(resolution);
            }
        }
    }

    @Override
    public void onVodConfigChanged(PlayerConfigManager configManager) {
        synchronized (listeners) {
            TUIPlayerLog.v(TAG, "notifyStrategyChanged:" + configManager);
            for (VodConfigListener listener : listeners) {
                listener.onVodConfigChanged(configManager);
            }
        }
    }

    public void addListener(VodConfigListener listener) {
        synchronized (listeners) {
            // A listener that is already present, judged by equals, is skipped, so each listener
            // gets one call per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
