package com.tencent.qcloud.tuiplayer.core.engine.pool;

import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;

/**
 * Supplies and recycles the players a PlayerPool holds.
 */
public interface PlayerFactory<T extends ITUIBasePlayer> {
    /**
     * 创建实例
     *
     * @param playerKey playerKey,用于区分当前的播放器
     * @return 构造出的播放器
     */
    T createPlayer(String playerKey);

    /**
     * 回收实例
     *
     * @param player 需要回收的播放器
     */
    void recyclePlayer(T player);
}
