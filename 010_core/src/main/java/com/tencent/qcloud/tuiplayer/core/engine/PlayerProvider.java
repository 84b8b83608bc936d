package com.tencent.qcloud.tuiplayer.core.engine;

import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;

/**
 * Creates and releases the concrete players that the pools manage; playerKey tells the players
 * apart.
 */
public interface PlayerProvider {

    /**
     * 创建一个点播播放器
     *
     * @param playerKey playerKey，用于区分当前的播放器
     * @return 构造出的播放器
     */
    ITUIVodPlayer createVodPlayer(String playerKey);

    /**
     * 创建一个直播播放器
     *
     * @param playerKey playerKey，用于区分当前的播放器
     * @return 构造出的播放器
     */
    ITUILivePlayer createLivePlayer(String playerKey);

    /**
     * 回收一个播放器
     *
     * @param player 需要回收的播放器
     */
    void releasePlayer(ITUIBasePlayer player);
}
