/*
 * Relays player network-status bundles to NetStatusListeners in registration order and ties itself
 * to one PlayerHost at a time through attachNetStatusManager. notifyNetStatus hands the same
 * source and bundle to each listener.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.NetStatusListener;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

import java.util.ArrayList;
import java.util.List;

public class NetStatusDispatcher {

    private final List<NetStatusListener> listeners = new ArrayList<>();
    private PlayerHost host;

    public NetStatusDispatcher() {

    }

    public void setHost(@NonNull PlayerHost host) {
        // The old host is detached with null before the new one is attached, so it no longer holds
        // this dispatcher. Passing the same host again detaches it and then reattaches it.
        if (this.host != null) {
            this.host.attachNetStatusManager(null);
        }
        host.attachNetStatusManager(this);
        this.host = host;
    }

    public void notifyNetStatus(@NonNull TUIPlaySource source, Bundle bundle) {
        for (NetStatusListener listener : listeners) {
            listener.onPlayerNetStatus(source, bundle);
        }
    }

    public void addListener(NetStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetStatusListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
