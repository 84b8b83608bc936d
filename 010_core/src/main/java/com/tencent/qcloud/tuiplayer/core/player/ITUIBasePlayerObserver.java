package com.tencent.qcloud.tuiplayer.core.player;

/**
 * Events every player kind reports.
 */
public interface ITUIBasePlayerObserver {
    /**
     * Only the events every kind shares; TUILiveObserver adds the live ones on top.
     */
    void onPlayPause();

    void onPlayStop();
}
