/*
 * Holds the VOD and live strategies, a global resolution and a bandwidth estimate, and applies
 * them to players. applyVodConfig and applyLiveConfig copy strategy and per-source settings into a
 * player and then register it as a listener, so later setVodStrategy, setLiveStrategy and global
 * switchResolution calls are pushed to registered players through the dispatchers.
 * resolvePreferredResolution picks one resolution per model from a fixed priority order, and
 * BitrateAdapter feeds measured bandwidth back through recordBandwidth, which changes what later
 * models resolve to.
 */
package com.tencent.qcloud.tuiplayer.core.config;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerLiveStrategy;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerLiveConfig;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerVideoConfig;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.bandwidth.BandwidthEstimator;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigDispatcher;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigDispatcher;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigListener;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.player.vod.IVodPlayerExtension;
import com.tencent.qcloud.tuiplayer.core.tools.SdkVersionUtil;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXVodPlayConfig;

public class PlayerConfigManager {

    /**
     * Dispatchers are created at field initialization, so they already exist when the
     * constructor's setters notify them.
     */
    private final VodConfigDispatcher              vodListeners  =
            new VodConfigDispatcher();
    private final LiveConfigDispatcher             liveListeners =
            new LiveConfigDispatcher();
    private final BandwidthEstimator bandwidthEstimator;
    private TUIPlayerVodStrategy  vodStrategy;
    private TUIPlayerLiveStrategy liveStrategy;
    /**
     * -1 means no global resolution; only switchResolution with the GLOBAL type sets it, and any
     * positive value then outranks everything but a model's start key.
     */
    private long                   globalResolution = -1L;

    public PlayerConfigManager(TUIPlayerVodStrategy vodStrategy,
                               TUIPlayerLiveStrategy liveStrategy) {
        // The setters run before bandwidthEstimator is assigned; they only log, store and notify,
        // so they do not touch it.
        setVodStrategy(vodStrategy);
        setLiveStrategy(liveStrategy);
        bandwidthEstimator = new BandwidthEstimator();
    }

    public void setVodStrategy(TUIPlayerVodStrategy strategy) {
        LiteavLog.i("TUIPlayerConfigManager", "updateVodStrategy :" + strategy);
        vodStrategy = strategy;
        vodListeners.onVodConfigChanged(this);
    }

    public void setLiveStrategy(TUIPlayerLiveStrategy strategy) {
        LiteavLog.i("TUIPlayerConfigManager", "updateLiveStrategy:" + strategy);
        liveStrategy = strategy;
        liveListeners.onLiveConfigChanged(this);
    }

    public void applyLiveConfig(ITUILivePlayer playerEx, PlayerModel model) {
        TUIPlaySource source = model.getPlaySource();
        TUIPlayerLiveConfig config = playerEx.getConfig();
        // A live source's own config replaces the one already on the player; any other source
        // keeps the player's config.
        if (source instanceof TUILiveSource) {
            config = ((TUILiveSource) source).getLiveConfig();
        }
        playerEx.setRenderMode(liveStrategy.getRenderMode());
        playerEx.setConfig(config);
        addLiveListener(playerEx);
    }

    public void applyVodConfig(ITUIVodPlayer playerEx, PlayerModel model) {
        TXVodPlayConfig vodPlayConfig = playerEx.getConfig();
        // An existing config on the player is reused and changed in place, so settings not touched
        // below keep their previous values.
        if (vodPlayConfig == null) {
            vodPlayConfig = new TXVodPlayConfig();
        }
        vodPlayConfig.setProgressInterval(vodStrategy.getProgressInterval());
        // Computed once so the config and the log line below report the same value.
        long currentResolution = resolvePreferredResolution(model);
        vodPlayConfig.setPreferredResolution(currentResolution);
        vodPlayConfig.setSmoothSwitchBitrate(true);
        TUIPlaySource source = model.getPlaySource();
        TUIPlayerVideoConfig videoConfig = new TUIPlayerVideoConfig();
        if (source instanceof TUIVideoSource) {
            videoConfig = ((TUIVideoSource) source).getVideoConfig();
        }
        // Zero or negative leaves the config's max buffer size as it was.
        if (vodStrategy.getMaxBufferSize() > 0) {
            vodPlayConfig.setMaxBufferSize(vodStrategy.getMaxBufferSize());
        }
        // A positive per-source preload size wins over the strategy. Example: per-source 0 and
        // strategy 50 gives 50; per-source 20 gives 20.
        if (videoConfig.getPreloadBufferSizeInMB() > 0) {
            vodPlayConfig.setMaxPreloadSize(videoConfig.getPreloadBufferSizeInMB());
        } else {
            vodPlayConfig.setMaxPreloadSize(vodStrategy.getPreloadBufferSizeInMB());
        }
        // Index -1 is set only when the model would fall through to the strategy's default
        // resolution while auto bitrate is enabled; see shouldEnableAutoBitrate.
        if (shouldEnableAutoBitrate(model, videoConfig)) {
            playerEx.setBitrateIndex(-1);
        }
        vodPlayConfig.setMediaType(vodStrategy.getMediaType());
        vodPlayConfig.setEnableAccurateSeek(vodStrategy.isEnableAccurateSeek());
        SdkVersionUtil.appendSdkVersion(vodPlayConfig);
        // Only players with the extension interface get the super-resolution mode and a
        // BitrateAdapter, which lets the player query and report resolution through this manager.
        if (playerEx instanceof IVodPlayerExtension) {
            IVodPlayerExtension playerMore = (IVodPlayerExtension) playerEx;
            playerMore.setSRMode(vodStrategy.getSuperResolutionMode());
            playerMore.setResolutionSelector(new BitrateAdapter(model, this));
        }
        // setConfig runs after every field is filled, so the player receives the complete config.
        playerEx.setConfig(vodPlayConfig);
        playerEx.setAudioNormalization(vodStrategy.getAudioNormalization());
        playerEx.setRenderMode(vodStrategy.getRenderMode());
        // Registering here means later strategy and global resolution changes reach this player.
        addVodListener(playerEx);
        LiteavLog.i("TUIPlayerConfigManager",
                "configVodPlayer setResolution :" + currentResolution);
    }

    /**
     * True only when each earlier branch of resolvePreferredResolution is skipped and no bandwidth
     * has been recorded, that is, when the model would take the strategy's default with auto
     * bitrate on.
     */
    protected boolean shouldEnableAutoBitrate(PlayerModel model,
                                              TUIPlayerVideoConfig videoConfig) {
        return model.getStartKey() <= 0L && globalResolution <= 0L
                && videoConfig.getPreferredResolution() <= 0L
                && vodStrategy.isEnableAutoBitrate() && bandwidthEstimator.getBandwidth() <= 0L;
    }

    /**
     * Returns the first positive value in this order: the model's start key, the global
     * resolution, the source's preferred resolution, the bandwidth estimate (only with auto
     * bitrate enabled), else the strategy's preferred resolution. Example: start key 0, global -1,
     * source preference 0, auto bitrate on and an estimate of 1500 returns 1500; with auto bitrate
     * off it returns the strategy value.
     */
    public long resolvePreferredResolution(PlayerModel model) {
        TUIPlaySource source = model.getPlaySource();
        // Non-video sources use a new TUIPlayerVideoConfig instead of a source-specific one.
        TUIPlayerVideoConfig videoConfig = new TUIPlayerVideoConfig();
        if (source instanceof TUIVideoSource) {
            videoConfig = ((TUIVideoSource) source).getVideoConfig();
        }
        if (model.getStartKey() > 0L) {
            return model.getStartKey();
        } else if (globalResolution > 0) {
            return globalResolution;
        } else if (videoConfig.getPreferredResolution() > 0L) {
            return videoConfig.getPreferredResolution();
        } else if (vodStrategy.isEnableAutoBitrate() && bandwidthEstimator.getBandwidth() > 0L) {
            return bandwidthEstimator.getBandwidth();
        } else {
            return vodStrategy.getPreferredResolution();
        }
    }

    public void recordBandwidth(long bandwidth) {
        // Readings of zero or less, and any reading while auto bitrate is off, are dropped and
        // leave the estimate unchanged.
        if (vodStrategy.isEnableAutoBitrate() && bandwidth > 0L) {
            bandwidthEstimator.updateBandwidth(bandwidth);
        }
    }

    public boolean hasFixedResolution(PlayerModel model) {
        // True only when the model carries a positive start key; BitrateAdapter.isAutoBitrate
        // returns this value.
        return model.getStartKey() > 0L;
    }

    /**
     * Only the GLOBAL switch type is handled: it stores the value, notifies VOD listeners and
     * returns true. Any other type changes nothing and returns false.
     */
    public boolean switchResolution(long resolution, int switchType) {
        TUIPlayerLog.v("TUIPlayerConfigManager",
                "switchResolution:" + resolution + ",switchType:" + switchType);
        boolean success = false;
        if (switchType == TUIConstants.TUIResolutionType.GLOBAL) {
            globalResolution = resolution;
            vodListeners.onGlobalResolutionChanged(resolution);
            success = true;
            TUIPlayerLog.v("TUIPlayerConfigManager",
                    "global resolution changed:" + resolution);
        } else {
            TUIPlayerLog.v("TUIPlayerConfigManager",
                    "configManager switchResolution met a no global switchType:" + resolution
                            + ",switchType:" + switchType);
        }
        return success;
    }

    public void addVodListener(VodConfigListener listener) {
        vodListeners.addListener(listener);
    }

    public void clearVodListeners() {
        vodListeners.clear();
    }

    public void addLiveListener(LiveConfigListener listener) {
        liveListeners.addListener(listener);
    }

    public void clearLiveListeners() {
        liveListeners.clear();
    }

    public TUIPlayerVodStrategy getVodStrategy() {
        return vodStrategy;
    }

    public TUIPlayerLiveStrategy getLiveStrategy() {
        return liveStrategy;
    }
}
