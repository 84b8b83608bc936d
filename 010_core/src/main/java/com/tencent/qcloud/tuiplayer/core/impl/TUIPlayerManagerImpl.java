/*
 * Manages a playlist of play sources and the players, preloading and pre-rendering built around
 * it. Playlist edits go through a license check, are wrapped into PlayerModel items and written to
 * PlaylistManager, and release the playing item and the one after it whenever an edit touches
 * them. Binding a video view gets a player from PlayerEngine, applies that item's config, hands it
 * to PlayerControllerImpl and then restarts preloading and pre-rendering from the current item.
 * PlayerEngine calls back into this class, as its PlayerProvider, to create players for keys that
 * exist in the playlist and to reset players it drops.
 */
package com.tencent.qcloud.tuiplayer.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.LicenseChecker;
import com.tencent.qcloud.tuiplayer.core.api.NetStatusListener;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerLiveStrategy;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.engine.EngineResetListener;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerProvider;
import com.tencent.qcloud.tuiplayer.core.thread.WorkerHandler;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.live.TUILivePlayerDelegate;
import com.tencent.qcloud.tuiplayer.core.player.vod.TUIVodPlayerDelegate;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.preload.PreRenderManager;
import com.tencent.qcloud.tuiplayer.core.preload.PreloadManager;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXPlayerGlobalSetting;

import java.io.File;
import java.util.List;

public class TUIPlayerManagerImpl implements PlayerProvider {

    private final TUIPlayerBridge playerBridge;

    /**
     * Posts to the main looper; it is handed to every PlayerModel built by
     * StrategyHelper.createPlayItems and createPlayItem.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NetStatusDispatcher netStatusHolder;
    /**
     * Only the application context is kept, so the manager does not keep a reference to the
     * Context passed in, and players created later use the same long-lived context.
     */
    private final Context appContext;
    private final PlaylistManager sourceList;
    private final PlayerConfigManager strategyConfig;
    private final PlayerControllerImpl playerHelper;
    private final PreRenderManager preRenderManager;
    private final PreloadManager preloadController;
    private final PlayerEngine playerEngine;

    public TUIPlayerManagerImpl(Context context, TUIPlayerBridge bridge) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager is created, obj:" + hashCode());
        // One worker handler is shared by PreloadManager and PreRenderManager, so their work is
        // queued on the same worker.
        WorkerHandler workerHandler = WorkerHandler.create("TUIPlayerManagerImpl");
        playerBridge = bridge;

        netStatusHolder = new NetStatusDispatcher();
        appContext = context.getApplicationContext();
        sourceList = new PlaylistManager();
        // Both strategies start from builder defaults; updateVodStrategy and updateLiveStrategy
        // replace them later.
        strategyConfig = new PlayerConfigManager(new TUIPlayerVodStrategy.Builder().build(), new TUIPlayerLiveStrategy.Builder().build());
        // The engine gets this object as its PlayerProvider, so it calls createVodPlayer,
        // createLivePlayer and releasePlayer here; strategyConfig must exist before this line.
        playerEngine = new PlayerEngine(this, strategyConfig);
        playerHelper = new PlayerControllerImpl(bridge, netStatusHolder, strategyConfig);
        preloadController = new PreloadManager(context, workerHandler, sourceList, bridge, strategyConfig);
        // PreRenderManager is built last because it needs both the engine and the preload manager
        // created above.
        preRenderManager = new PreRenderManager(workerHandler, playerEngine, sourceList, bridge, preloadController, strategyConfig);
    }

    // lazy init cache config
    private void configureCache(Context context) {
        // Each setting is filled only when still unset, so values already set on
        // TXPlayerGlobalSetting are kept.
        if (TXPlayerGlobalSetting.getMaxCacheSize() == 0) {
            TXPlayerGlobalSetting.setMaxCacheSize(800);
        }
        if (TextUtils.isEmpty(TXPlayerGlobalSetting.getCacheFolderPath())) {
            File sdcardDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null when external storage is not available; the
            // app's internal files dir is used instead so the cache path is never built from null.
            if (sdcardDir == null) {
                TUIPlayerLog.w("TUIPlayerManagerImpl",
                        "sdcard dir is null, video cache file pick private data dir, obj:" + hashCode());
                sdcardDir = context.getFilesDir();
            }
            TXPlayerGlobalSetting.setCacheFolderPath(sdcardDir.getPath() + File.separator + "txcache");
        }
    }

    /**
     * Releases the item's player from the engine and stops its preload task, using the model at
     * that index before the list is changed. Indexes at or past the list size are ignored.
     */
    private void releaseModelAt(int index) {
        if (index < sourceList.size()) {
            PlayerModel model = sourceList.getItem(index);
            playerEngine.releasePlayer(model.getPlayerId(), model.getSourceDataType());
            preloadController.stopPreload(model.getPlayerId());
        }
    }

    /**
     * A pooled player may come from another item, whose reset dropped its config: the item's
     * config is applied again.
     */
    private void applyConfig(ITUIBasePlayer player, String playerKey) {
        // Does nothing when the key is not in the playlist, or when the player is null or neither
        // a VOD nor a live player.
        PlayerModel model = sourceList.findByFileId(playerKey);
        if (model == null) {
            return;
        }
        if (player instanceof ITUIVodPlayer) {
            strategyConfig.applyVodConfig((ITUIVodPlayer) player, model);
        } else if (player instanceof ITUILivePlayer) {
            strategyConfig.applyLiveConfig((ITUILivePlayer) player, model);
        }
    }

    public NetStatusDispatcher getNetStatusHolder() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager getNetStatusHolder, obj:" + hashCode());
        return netStatusHolder;
    }

    public void updateVodStrategy(TUIPlayerVodStrategy newVodStrategy) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager updateVodStrategy: " + newVodStrategy + ", obj:" + hashCode());
        // A null strategy is ignored before the cache setup, so nothing is changed in that case.
        if (newVodStrategy == null) {
            return;
        }

        // The global cache is set up on the first strategy update, not in the constructor.
        configureCache(appContext);
        strategyConfig.setVodStrategy(newVodStrategy);
    }

    public void updateLiveStrategy(TUIPlayerLiveStrategy newLiveStrategy) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager updateLiveStrategy: " + newLiveStrategy + ", obj:" + hashCode());
        if (newLiveStrategy == null) {
            return;
        }

        configureCache(appContext);
        strategyConfig.setLiveStrategy(newLiveStrategy);
    }

    public void addNetListener(NetStatusListener listener) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager addNetListener:" + listener + ", obj:" + hashCode());
        netStatusHolder.addListener(listener);
    }

    public void removeNetListener(NetStatusListener listener) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager removeNetListener:" + listener + ", obj:" + hashCode());
        netStatusHolder.removeListener(listener);
    }

    public int setModels(List<? extends TUIPlaySource> modelList) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager setModels, count:" + modelList.size() + "obj:" + hashCode());

        // Every playlist edit checks the license first and returns 100100 without touching the
        // list if it fails; success returns 0.
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[setModels] License checked failed! Player Premium license required!");
            return 100100;
        }

        // Pooled players belong to the old items, so the pools are emptied before the whole list
        // is swapped. Preloading is not restarted here; the next bindVideoView does that.
        playerEngine.clearPools();
        List<PlayerModel> playItems = StrategyHelper.createPlayItems(modelList, strategyConfig, TUIConstants.TUIPreloadType.PRELOAD, mainHandler);
        sourceList.replaceAll(playItems);
        return 0;
    }

    public int appendModels(List<? extends TUIPlaySource> models) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager appendModels, count:" + models.size() + "obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[appendModels] License checked failed! Player Premium license required!");
            return 100100;
        }

        List<PlayerModel> playItems = StrategyHelper.createPlayItems(models, strategyConfig, TUIConstants.TUIPreloadType.PRELOAD, mainHandler);
        sourceList.appendAll(playItems);
        // The list only grew, so the current player is kept and preloading and pre-rendering are
        // restarted to reach the new tail.
        preloadController.preloadFromCurrent();
        preRenderManager.startPreRender();
        return 0;
    }

    public int insertModels(List<? extends TUIPlaySource> modelList, int startIndex) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager insertModels," + "startIndex: " + startIndex + ",obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[insertModels] License checked failed! Player Premium license required!");
            return 100100;
        }

        // The range is half-open, [startIndex, endIndex). For example, current 3 and two items
        // inserted at 3 gives endIndex 5, so item 3 and item 4 (the next one) are both released
        // before the list shifts.
        int endIndex = startIndex + modelList.size();
        //插入的数据范围内包含currentIndex，需要手动停止正在播放的该item
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        // Releasing must happen before insertAll, since releaseModelAt reads the model still
        // stored at that position.
        if (currentIndex >= startIndex && currentIndex < endIndex) {
            releaseModelAt(currentIndex);
        }

        //插入的数据范围内包含currentIndex+1，需要手动停止正在播放的该item
        int nextIndex = currentIndex + 1;
        if (nextIndex >= startIndex && nextIndex < endIndex) {
            releaseModelAt(nextIndex);

        }
        List<PlayerModel> playItems = StrategyHelper.createPlayItems(modelList, strategyConfig, TUIConstants.TUIPreloadType.PRELOAD, mainHandler);
        sourceList.insertAll(playItems, startIndex);
        return 0;
    }

    public int removeModels(int startIndex, int count) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager removeModels," + "startIndex: " + startIndex + "count:" + count + ",obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[removeModels] License checked failed! Player Premium license required!");
            return 100100;
        }

        // With startIndex 2 and count 3 the range is 2..4; a current index of 4 releases only item
        // 4, because 5 lies outside.
        int endIndex = startIndex + count;
        //移除的数据范围内包含currentIndex，需要手动停止正在播放的该item
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        if (currentIndex >= startIndex && currentIndex < endIndex) {
            releaseModelAt(currentIndex);
        }

        //移除的数据范围内包含currentIndex+1，需要手动停止正在播放的该item
        int nextIndex = currentIndex + 1;
        if (nextIndex >= startIndex && nextIndex < endIndex) {
            releaseModelAt(nextIndex);
        }

        sourceList.removeRange(startIndex, count);
        return 0;
    }

    public int replaceData(TUIPlaySource model, int index) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager replaceData," + "index: " + index + ",obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }

        // Only the exact index is checked here; unlike the range edits, the item after the current
        // one is not released.
        PlayerModel wrapper = StrategyHelper.createPlayItem(model, strategyConfig, TUIConstants.TUIPreloadType.PRELOAD, mainHandler);
        //如果当前正在播放，需要手动stop
        if (playerBridge.getCurrentPlayingIndex() == index) {
            releaseModelAt(index);
        }
        sourceList.setItem(wrapper, index);
        return 0;
    }

    public int replaceRangeModels(List<? extends TUIPlaySource> modelList, int startIndex) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager replaceRangeModel," + "startIndex: " + startIndex + ",obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }

        // The same half-open range rule as insertModels applies, with the list size as the width.
        int endIndex = startIndex + modelList.size();
        //替换的数据范围内包含currentIndex，需要手动停止正在播放的该item
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        if (currentIndex >= startIndex && currentIndex < endIndex) {
            releaseModelAt(currentIndex);
        }

        //替换的数据范围内包含currentIndex+1，需要手动停止正在播放的该item
        int nextIndex = currentIndex + 1;
        if (nextIndex >= startIndex && nextIndex < endIndex) {
            releaseModelAt(nextIndex);

        }

        List<PlayerModel> playItems = StrategyHelper.createPlayItems(modelList, strategyConfig, TUIConstants.TUIPreloadType.PRELOAD, mainHandler);
        sourceList.replaceRange(playItems, startIndex);
        return 0;
    }

    public int removeModelByIndex(List<Integer> indexes) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager removeModelByIndex, obj:" + hashCode());

        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e("TUIPlayerManagerImpl", "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }

        //当前正在播放的index在移除列表里面，需要stop
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        // The indexes are checked against the current index and the one after it, which are the
        // two positions the range edits also release.
        if (indexes.contains(currentIndex)) {
            releaseModelAt(currentIndex);
        }

        //当前项的下一项也在移除列表里面，需要stop
        int nextIndex = currentIndex + 1;
        if (indexes.contains(nextIndex)) {
            releaseModelAt(nextIndex);
        }

        sourceList.removeByIndices(indexes);
        return 0;
    }

    public boolean switchResolution(long targetBitrate, int index) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager switchResolution:" + targetBitrate + ", switchType:" + index + ", obj:" + hashCode());
        // A global switch is passed to the config manager and touches no single item.
        if (index == TUIConstants.TUIResolutionType.GLOBAL) {
            return strategyConfig.switchResolution(targetBitrate, index);
        }

        boolean switchSuccess = false;
        // -2 targets the currently playing item, any other value is an explicit index
        int targetIndex = playerBridge.getCurrentPlayingIndex();
        if (index != TUIConstants.TUIResolutionType.CURRENT) {
            targetIndex = index;
        }

        // A negative target, such as no current item, leaves the result false.
        if (targetIndex >= 0) {
            PlayerModel model = sourceList.getItem(targetIndex);
            if (model != null) {
                String cacheKey = model.getPlayerId();
                ITUIBasePlayer player = playerEngine.getCachedPlayer(
                        cacheKey,
                        model.getSourceDataType()
                );

                // Only a cached VOD player is switched at once; with no cached player, or a live
                // one, the item still stores the new bitrate and the call still returns true.
                if (player instanceof ITUIVodPlayer) {
                    ((ITUIVodPlayer) player).switchResolution(targetBitrate);
                }

                // Both keys are stored on the model, so a player created for this item later
                // starts at the chosen bitrate.
                model.setStartKey(targetBitrate);
                model.setCurrentKey(targetBitrate);

                switchSuccess = true;
                TUIPlayerLog.v("TUIPlayerManagerImpl",
                        "item resolution changed, index:" + targetIndex);
            }
        }

        return switchSuccess;
    }

    public void bindVideoView(ITUIVideoView view) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager bindVideoView, obj:" + hashCode());

        if (view == null) {
            TUIPlayerLog.e("TUIPlayerManagerImpl",
                    "bindVideoView with null videoView, obj:" + hashCode());
            return;
        }

        // A view with no source has its controller detached instead of being bound to a player.
        TUIPlaySource videoModel = view.getVideoModel();
        if (videoModel != null) {
            String cacheKey = StrategyHelper.generatePlayKey(videoModel);
            int modelType = StrategyHelper.getSourceType(videoModel);
            TUIPlayerLog.v("TUIPlayerManagerImpl",
                    "bindVideoView:" + cacheKey + ",modelType:" + modelType);
            // The player comes from the engine's pool or is created through createVodPlayer or
            // createLivePlayer. applyConfig runs before bind because a reused player may hold
            // another item's reset state.
            ITUIBasePlayer player = playerEngine.getPlayer(cacheKey, modelType);
            applyConfig(player, cacheKey);
            playerHelper.bind(view, player, cacheKey);
            // The preload manager gets the controller before preloadFromCurrent so it can start
            // from the item just bound.
            preloadController.setPlayer(playerHelper);
            preloadController.preloadFromCurrent();
            preRenderManager.startPreRender();
        } else {
            TUIPlayerLog.e("TUIPlayerManagerImpl",
                    "bindVideoView with null videoSource, obj:" + hashCode());
            playerHelper.detachController();
        }
    }

    public void preRenderOnView(ITUIVideoView videoView) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager preRenderOnView, obj:" + hashCode());

        if (videoView == null) {
            TUIPlayerLog.e("TUIPlayerManagerImpl",
                    "bindVideoView with null videoView, obj:" + hashCode());
            return;
        }
        TUIPlaySource videoModel = videoView.getVideoModel();
        if (videoModel != null) {
            String modelKey = StrategyHelper.generatePlayKey(videoModel);
            // Unlike bindVideoView, this only attaches the display view to the player and does not
            // bind the controller or start playback.
            ITUIBasePlayer cachedPlayer =
                    playerEngine.getPlayer(modelKey, StrategyHelper.getSourceType(videoModel));
            applyConfig(cachedPlayer, modelKey);
            TUIPlayerLog.v("TUIPlayerManagerImpl",
                    "preRenderOnView:" + modelKey + ", obj:" + hashCode());
            // The engine can hand back null, for example when the key is not in the playlist and
            // createVodPlayer returns null.
            if (cachedPlayer != null) {
                cachedPlayer.setDisplayView(videoView.getDisplayView());
            }
        }
    }

    public int startCurrent() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager startCurrent, obj:" + hashCode());

        String currentPlayerId = playerHelper.getPlayerName();
        // The preload task for the item about to play is stopped first, keyed by the bound
        // player's name, then playback starts; with no bound player name nothing is stopped.
        if (!TextUtils.isEmpty(currentPlayerId)) {
            preloadController.stopPreload(currentPlayerId);
        }

        return playerHelper.start();
    }

    public TUIPlaySource getCurrentModel() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager getCurrentModel, obj:" + hashCode());

        return playerHelper.getModel();
    }

    public int pauseCurrent() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager pauseCurrent, obj:" + hashCode());

        return playerHelper.pause();
    }

    public boolean isCurrentPlaying() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager isCurrentPlaying, obj:" + hashCode());

        return playerHelper.isPlaying();
    }

    public int resumeCurrent() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager resumeCurrent, obj:" + hashCode());

        return playerHelper.resume();
    }

    public void togglePlay() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager togglePlay, obj:" + hashCode());

        playerHelper.togglePlay();
    }

    public void pausePreload() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager pausePreload, obj:" + hashCode());

        preloadController.pausePreload();
    }

    public void resumePreload() {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager resumePreload, obj:" + hashCode());

        // Resuming restarts preloading from the current item, not from where pausePreload left
        // off.
        preloadController.preloadFromCurrent();
    }

    public void release() {
        // The current player is stopped before the pools are cleared, and the controller is
        // released last, after the list and listeners are cleared.
        playerHelper.stop();
        playerEngine.clearPools();
        preloadController.destroy();
        sourceList.clear();
        netStatusHolder.clearListeners();
        strategyConfig.clearVodListeners();
        strategyConfig.clearLiveListeners();
        playerHelper.release();
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager released, obj:" + hashCode());
    }

    @Override
    public ITUIVodPlayer createVodPlayer(String playerKey) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager createPlayer, cacheKey:" + playerKey + ", obj:" + hashCode());

        TUIVodPlayerDelegate player = null;
        // A player is made only for a key found in the playlist; otherwise null is returned to the
        // engine.
        PlayerModel wrapper = sourceList.findByFileId(playerKey);
        if (wrapper != null) {
            player = new TUIVodPlayerDelegate(appContext);
            // The new player gets the item's VOD config at once; applyConfig repeats this for
            // pooled players reused later.
            strategyConfig.applyVodConfig(player, wrapper);
            TUIPlayerLog.i("TUIPlayerManagerImpl",
                    "create player vod player, source:" + wrapper.getUrl() + " obj:" + hashCode());
        } else {
            TUIPlayerLog.e("TUIPlayerManagerImpl",
                    "create player failed, wrapper is null, obj:" + hashCode());
        }

        return player;
    }

    @Override
    public ITUILivePlayer createLivePlayer(String playerKey) {
        TUIPlayerLog.v("TUIPlayerManagerImpl",
                "TUIPlayerManager createPlayer, cacheKey:" + playerKey + ", obj:" + hashCode());

        TUILivePlayerDelegate player = null;
        PlayerModel wrapper = sourceList.findByFileId(playerKey);
        if (wrapper != null) {
            player = new TUILivePlayerDelegate(appContext);
            strategyConfig.applyLiveConfig(player, wrapper);
            TUIPlayerLog.i("TUIPlayerManagerImpl",
                    "create player live player, source:" + wrapper.getUrl() + " obj:" + hashCode());
        } else {
            TUIPlayerLog.e("TUIPlayerManagerImpl",
                    "create player failed, wrapper is null, obj:" + hashCode());
        }

        return player;
    }

    @Override
    public void releasePlayer(ITUIBasePlayer player) {
        // Players that implement EngineResetListener are reset so they can be reused; any other
        // non-null player is only stopped.
        if (player instanceof EngineResetListener) {
            ((EngineResetListener) player).onReset();
        } else {
            if (player != null) {
                player.stop();
                TUIPlayerLog.e("TUIPlayerManagerImpl",
                        "met a player which not implements reuseHandler,please check it");
            } else {
                TUIPlayerLog.e("TUIPlayerManagerImpl",
                        "met a null player when phase");
            }
        }
    }
}
