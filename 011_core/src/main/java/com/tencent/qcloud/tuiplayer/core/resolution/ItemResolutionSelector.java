/*
 * Adapts one cache item to ResolutionSelector by forwarding each call to a PlayerConfigManager.
 * Reading resolves the item's resolution through the manager's priority chain. Writing records a
 * bitrate into the manager's shared bandwidth estimate, not into the item.
 */
package com.tencent.qcloud.tuiplayer.core.resolution;

import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;

public class ItemResolutionSelector implements ResolutionSelector {
    private final CacheItem playItem;
    private final PlayerConfigManager configManager;

    public ItemResolutionSelector(CacheItem item, PlayerConfigManager configManager) {
        this.playItem = item;
        this.configManager = configManager;
    }

    @Override
    public long getResolution() {
        return configManager.resolveResolution(playItem);
    }

    @Override
    public void setResolution(long resolution) {
        configManager.recordBitrate(resolution);
    }

    @Override
    public boolean isAutoBitrate() {
        return configManager.hasItemResolution(playItem);
    }
}
