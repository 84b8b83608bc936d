package com.tencent.qcloud.tuiplayer.core.api;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

/**
 * Receives the network statistics a player reports for the source it plays.
 */
public interface NetStatusListener {
    /**
     * source names the item whose player reported these statistics.
     */
    void onPlayerNetStatus(TUIPlaySource source, Bundle bundle);
}
