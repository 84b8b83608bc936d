/*
 * Chooses the resolution and buffer settings for each pooled VOD player, and applies resolution
 * switches. configVodPlayer builds a TXVodPlayConfig from the strategy and the item's video
 * config, installs an ItemResolutionSelector that calls back into resolveResolution and
 * recordBitrate, and registers the player as a listener; recyclePlayer undoes the registration.
 * Resolution follows a fixed priority: the item's own value, then a global value, then the video's
 * configured value, then the bandwidth estimate, then the strategy default. switchResolution
 * either sets the global value and notifies listeners, or pins a value on one list item.
 */
package com.tencent.qcloud.tuiplayer.core.resolution;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.bandwidth.BandwidthEstimator;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerVideoConfig;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerPool;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.preload.VideoList;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXVodPlayConfig;

import java.util.ArrayList;
import java.util.List;

public class PlayerConfigManager {
    private static final String TAG = "TUIPlayerConfigManager";

    private TUIPlayerVodStrategy    strategy;
    private final TUIPlayerBridge       playerBridge;
    private final PlayerPool<ITUIPlayer> playerPool;
    private final VideoList    videoList;
    /**
     * Every method that touches this list synchronizes on it; it holds the players registered by
     * configVodPlayer.
     */
    private final List<ResolutionListener> listeners = new ArrayList<>();

    /**
     * Set only by switchResolution with the GLOBAL type; resolveResolution and shouldAutoBitrate
     * treat zero or below as unset.
     */
    private long                currentResolution = -1;
    /**
     * Fed only through recordBitrate, so it gets no samples while the strategy disables auto
     * bitrate.
     */
    private final BandwidthEstimator  bitrateCache;

    public PlayerConfigManager(TUIPlayerVodStrategy strategy,
                               VideoList cacheList, TUIPlayerBridge playerBridge,
                               PlayerPool<ITUIPlayer> playerPool) {
        setStrategy(strategy);
        this.bitrateCache = new BandwidthEstimator();
        this.videoList = cacheList;
        this.playerBridge = playerBridge;
        this.playerPool = playerPool;
    }

    public void setStrategy(TUIPlayerVodStrategy strategy) {
        LiteavLog.i(TAG, "set strategy :" + strategy);
        this.strategy = strategy;
    }

    public void configVodPlayer(ITUIPlayer player, CacheItem item) {
        // Reuses the player's existing config so that settings not touched here are kept; a fresh
        // config is made only when none is set.
        TXVodPlayConfig config = player.getConfig();
        if (config == null) {
            config = new TXVodPlayConfig();
        }
        ItemResolutionSelector selector = new ItemResolutionSelector(item, this);
        player.setResolutionSelector(selector);
        config.setProgressInterval(strategy.getProgressInterval());
        long preferRes = resolveResolution(item);
        config.setPreferredResolution(preferRes);
        config.setSmoothSwitchBitrate(true);

        TUIVideoSource videoSource = item.getVideoSource();
        TUIPlayerVideoConfig videoConfig = videoSource.getVideoConfig();

        // A zero or negative strategy size leaves the max buffer size as it was; for preload, a
        // positive per-video size wins over the strategy's size.
        if (strategy.getMaxBufferSize() > 0) {
            config.setMaxBufferSize(strategy.getMaxBufferSize());
        }
        if (videoConfig.getPreloadBufferSizeInMB() > 0) {
            config.setMaxPreloadSize(videoConfig.getPreloadBufferSizeInMB());
        } else {
            config.setMaxPreloadSize(strategy.getPreloadBufferSizeInMB());
        }

        // Index -1 is passed only when no resolution source has a value, so the player picks the
        // bitrate itself; preferRes then holds the strategy default.
        if (shouldAutoBitrate(item)) {
            player.setBitrateIndex(-1);
        }

        config.setMediaType(strategy.getMediaType());
        player.setConfig(config);
        player.setRenderMode(strategy.getRenderMode());
        // Duplicates are ignored, so configuring the same player twice registers it once.
        addListener(player);
        LiteavLog.i(TAG, "configVodPlayer setResolution :" + preferRes);
    }



    /**
     * True only when the strategy enables auto bitrate and the item, global, configured and
     * estimated values are all zero or below, which is exactly when resolveResolution reaches its
     * final fallback.
     */
    public boolean shouldAutoBitrate(CacheItem item) {
        TUIVideoSource videoSource = item.getVideoSource();
        return item.getItemResolution() <= 0
                && currentResolution <= 0
                && videoSource.getVideoConfig().getPreferredResolution() <= 0
                && strategy.isEnableAutoBitrate()
                && bitrateCache.getBandwidth() <= 0;
    }

    /**
     * Walks the priority chain and returns the first positive value. Example: item resolution 0,
     * currentResolution -1, configured 0, auto bitrate on and estimate 1500000 gives 1500000; with
     * auto bitrate off, the same inputs give the strategy's preferred resolution.
     */
    public long resolveResolution(CacheItem item) {
        TUIVideoSource videoSource = item.getVideoSource();
        if (item.getItemResolution() > 0) {
            // 优先级1：单个视频已设置分辨率
            return item.getItemResolution();
        } else if (currentResolution > 0) {
            // 优先级2：全局已设置分辨率
            return currentResolution;
        } else if (videoSource.getVideoConfig().getPreferredResolution() > 0) {
            // 优先级3：配置视频分辨率
            return videoSource.getVideoConfig().getPreferredResolution();
        } else if (strategy.isEnableAutoBitrate() && bitrateCache.getBandwidth() > 0) {
        // 优先级4：历史码率
            return bitrateCache.getBandwidth();
        } else {
            return strategy.getPreferredResolution();
        }
    }



    /**
     * Drops non-positive bitrates, and all input while auto bitrate is off, so the estimator
     * receives only positive samples.
     */
    public void recordBitrate(long currentBitrate) {
        if (strategy.isEnableAutoBitrate() && currentBitrate > 0) {
            bitrateCache.updateBandwidth(currentBitrate);
        }
    }

    public boolean hasItemResolution(CacheItem item) {
        return item.getItemResolution() > 0;
    }

    /**
     * Returns true when the global value was set or a list item was found. A non-negative
     * switchIndex is a list position, so switchIndex 3 targets item 3 even while item 0 plays.
     */
    public boolean switchResolution(long preferResolution, int switchIndex) {
        TUIPlayerLog.v(TAG, "switchResolution:" + preferResolution + ",switchType:" + switchIndex);
        boolean res = false;
        // -1：切换全局分辨率
        if (switchIndex == TUIConstants.TUIResolutionType.GLOBAL) {
            currentResolution = preferResolution;
            notifyResolutionChanged(preferResolution);
            res = true;
            TUIPlayerLog.v(TAG, "global resolution changed:" + preferResolution);
        } else {
            // -2：切换当前播放的视频, 其余值为视频下标
            int index = playerBridge.getCurrentPlayingIndex();
            if (switchIndex != TUIConstants.TUIResolutionType.CURRENT) {
                index = switchIndex;
            }
            // A negative index, including -2 with nothing playing, or one past the list changes
            // nothing.
            if (index >= 0 && index < videoList.size()) {
                CacheItem item = videoList.get(index);
                if (item != null) {
                    String cacheKey = item.getSource();
                    // A player exists only if the pool holds one for this source. The item still
                    // gets the value, so its next configVodPlayer picks it first.
                    ITUIPlayer player = playerPool.peekPlayer(cacheKey);
                    if (player != null) {
                        player.switchResolution(preferResolution);
                    }
                    item.setItemResolution(preferResolution);
                    item.setPlayResolution(preferResolution);
                    res = true;
                    TUIPlayerLog.v(TAG, "item resolution changed, index:" + index);
                }
            }
        }

        return res;
    }

    /**
     * Listeners are called in registration order while the lock is held.
     */
    public void notifyResolutionChanged(long resolution) {
        synchronized (listeners) {
            TUIPlayerLog.v(TAG, "notifyConfigResolutionChanged resolution:" + resolution);
            for (ResolutionListener listener : listeners) {
                listener.onGlobalResolutionChanged(resolution);
            }
        }
    }

    public void addListener(ResolutionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }
    /**
     * Undoes configVodPlayer when the pool hands the player to another item.
     */
    public void recyclePlayer(ITUIPlayer player) {
        removeListener(player);
        player.stop();
    }

    public void removeListener(ResolutionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public TUIPlayerVodStrategy getStrategy() {
        return strategy;
    }
}
