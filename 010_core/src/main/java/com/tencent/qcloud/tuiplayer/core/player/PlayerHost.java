/*
 * Player contract for release, reset and attaching a net-status dispatcher.
 */
package com.tencent.qcloud.tuiplayer.core.player;

public interface PlayerHost {
    void release();

    void reset();

    void attachNetStatusManager(NetStatusDispatcher manager);
}
