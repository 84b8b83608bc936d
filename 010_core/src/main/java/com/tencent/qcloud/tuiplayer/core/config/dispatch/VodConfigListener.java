package com.tencent.qcloud.tuiplayer.core.config.dispatch;

import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;

/**
 * Receives config changes for on-demand playback.
 */
public interface VodConfigListener {
    /**
     * 全局分辨率配置的变更
     *
     * @param resolution 全局配置的变更
     */
    void onGlobalResolutionChanged(long resolution);

    /**
     * 点播策略的变更
     *
     * @param configManager 变更后的配置
     */
    void onVodConfigChanged(PlayerConfigManager configManager);
}
