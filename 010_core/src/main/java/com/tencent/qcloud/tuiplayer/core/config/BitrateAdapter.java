/*
 * Adapts one model to the player's resolution-selector interface by forwarding each call to the
 * shared PlayerConfigManager, so the player reads the manager's resolved resolution and feeds
 * bandwidth back into it.
 */
package com.tencent.qcloud.tuiplayer.core.config;

import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;

public class BitrateAdapter implements ResolutionSelector {

    private final PlayerModel             preloadItem;
    private final  PlayerConfigManager configManager;

    public BitrateAdapter(PlayerModel item, PlayerConfigManager manager) {
        preloadItem = item;
        configManager = manager;
    }

    @Override
    public long getResolution() {
        return configManager.resolvePreferredResolution(preloadItem);
    }

    @Override
    public void setResolution(long bandwidth) {
        // Values the player reports go into the manager's bandwidth estimate, which later resolves
        // resolutions for every model.
        configManager.recordBandwidth(bandwidth);
    }

    @Override
    public boolean isAutoBitrate() {
        return configManager.hasFixedResolution(preloadItem);
    }
}
