/*
 * Coordinates short-video playback around one shared VideoList of cache items, read by the config
 * manager, the preloader and the pre-render manager alike. Each list-editing method first checks
 * the license and returns 100100 when it fails or 0 on success. Those that can remove or overwrite
 * the playing item stop it beforehand. Binding a view gets a pooled player by cache key, hands it
 * to the controller and restarts preloading and pre-rendering. The pool builds players through
 * this class's createPlayer, and a strategy update pushes settings to the preloader, pre-renderer
 * and config manager, while release tears all of it down.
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
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.VodPlayerWrapper;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerFactory;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerPool;
import com.tencent.qcloud.tuiplayer.core.preload.PreRenderManager;
import com.tencent.qcloud.tuiplayer.core.preload.PreloadManager;
import com.tencent.qcloud.tuiplayer.core.preload.VideoList;
import com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.thread.WorkerHandler;
import com.tencent.qcloud.tuiplayer.core.tools.LiveUrlChecker;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXPlayerGlobalSetting;

import java.io.File;
import java.util.List;

/**
 * The pool is built with this instance as its factory, so createPlayer and recyclePlayer below are
 * the callbacks it uses to make and hand back players.
 */
public class PlayerManagerImpl implements PlayerFactory<ITUIPlayer> {

    private static final String TAG = "TUIPlayerManagerImpl";
    private final Context context;
    private final PlayerPool<ITUIPlayer> playerPool;
    /**
     * Main-looper handler passed to every cache item that StrategyHelper builds, so those items
     * share it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayerConfigManager configManager;
    private final PreloadManager preloader;

    private final PreRenderManager preRenderManager;
    private final PlayerControllerImpl controller;
    private final NetStatusDispatcher netStatusHolder;
    /**
     * Its indices are the ones compared with playerBridge.getCurrentPlayingIndex() when items are
     * inserted, removed or replaced.
     */
    private final VideoList modelStore;
    private final TUIPlayerBridge playerBridge;

    public PlayerManagerImpl(Context context, TUIPlayerBridge playerBridge) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager is created, obj:" + hashCode());
        // One worker handler is shared by the preloader and the pre-render manager.
        final WorkerHandler handlerHost = WorkerHandler.create(TAG);

        this.playerBridge = playerBridge;
        this.netStatusHolder = new NetStatusDispatcher();
        // Only the application context is kept, so the manager holds no reference to a
        // shorter-lived component context.
        this.context = context.getApplicationContext();

        this.modelStore = new VideoList();
        this.playerPool = new PlayerPool<>(this, 2);
        // Starts with a default strategy; the same defaults are applied again through
        // updateStrategy at the end of the constructor, which also sets up the cache and the
        // preload settings.
        this.configManager =
                new PlayerConfigManager(new TUIPlayerVodStrategy.Builder().build(), this.modelStore, this.playerBridge, this.playerPool);
        this.controller = new PlayerControllerImpl(this.playerBridge, this.netStatusHolder);
        this.preloader = new PreloadManager(context, handlerHost, this.modelStore, this.playerBridge, this.configManager);
        this.preRenderManager =
                new PreRenderManager(handlerHost, this.playerPool, this.modelStore, this.playerBridge, this.preloader, this.configManager);

        updateStrategy(new TUIPlayerVodStrategy.Builder().build());
    }

    private void configureCache(Context context) {
        // Global player settings are filled in only when unset, so a value the app chose earlier
        // is kept and later strategy updates leave them alone.
        if (TXPlayerGlobalSetting.getMaxCacheSize() == 0) {
            TXPlayerGlobalSetting.setMaxCacheSize(800);
        }
        if (TextUtils.isEmpty(TXPlayerGlobalSetting.getCacheFolderPath())) {
            // getExternalFilesDir returns null when shared storage is unavailable, in which case
            // the app's internal files directory is used.
            File sdcardDir = context.getExternalFilesDir(null);
            if (sdcardDir == null) {
                TUIPlayerLog.w(TAG, "sdcard dir is null, video cache file pick private data dir, obj:" + hashCode());
                sdcardDir = context.getFilesDir();
            }
            // Yields a path of the form <chosen dir>/txcache.
            String cacheFolderPath = sdcardDir.getPath() + File.separator + "txcache";
            TXPlayerGlobalSetting.setCacheFolderPath(cacheFolderPath);
        }
    }

    public NetStatusDispatcher getNetStatusHolder() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager getNetStatusHolder, obj:" + hashCode());
        return netStatusHolder;
    }

    public void updateStrategy(TUIPlayerVodStrategy strategy) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager updateStrategy: " + strategy + ", obj:" + hashCode());
        // A null strategy is logged but otherwise ignored, leaving the previous settings in place.
        if (strategy == null) {
            return;
        }
        // Runs on every accepted strategy update, but after the first one it changes nothing
        // because both settings are then set.
        configureCache(context);
        preloader.setPreloadCount(strategy.getPreloadConcurrentCount());
        preloader.setBufferTime(strategy.getPreloadPlayDelayTime());
        preloader.setActive(strategy.isEnableAutoBitrate());
        preloader.setMediaType(strategy.getMediaType());
        preRenderManager.setActive(strategy.isEnableAutoBitrate());
        configManager.setStrategy(strategy);
    }

    public void addNetListener(NetStatusListener listener) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager addNetListener:" + listener + ", obj:" + hashCode());
        netStatusHolder.addListener(listener);
    }

    public void removeNetListener(NetStatusListener listener) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager removeNetListener:" + listener + ", obj:" + hashCode());
        netStatusHolder.removeListener(listener);
    }

    public int setModels(List<TUIVideoSource> models) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager setModels, obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[setModels] License checked failed! Player Premium license required!");
            // license check failed
            return 100100;
        }
        // Replaces the whole list in one step; unlike appendModels, it neither stops the current
        // player nor restarts preloading.
        List<CacheItem> tasks = StrategyHelper.createTasks(models, configManager, 1, mainHandler);
        modelStore.replaceAll(tasks);
        return 0;
    }

    public int appendModels(List<TUIVideoSource> models) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager appendModels, obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[appendModels] License checked failed! Player Premium license required!");
            return 100100;
        }
        List<CacheItem> tasks = StrategyHelper.createTasks(models, configManager, 1, mainHandler);
        modelStore.appendAll(tasks);
        // Preloading and pre-rendering are restarted so the newly appended items can be worked on.
        preloader.startPreload();
        preRenderManager.startPreRender();
        return 0;
    }

    public int insertModels(List<TUIVideoSource> models, int startIndex) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager insertModels,startIndex: " + startIndex + ",obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[insertModels] License checked failed! Player Premium license required!");
            return 100100;
        }
        // End is exclusive: startIndex 3 with two models covers indices 3 and 4, so a playing
        // index of 4 is stopped and 5 is not.
        int paramEndIndex = startIndex + models.size();
        int playingIndex = playerBridge.getCurrentPlayingIndex();
        if (playingIndex >= startIndex && playingIndex < paramEndIndex) {
            // Must run before insertAll, because stopPlayer looks up the item by index and after
            // the insert that index would hold a different item.
            stopPlayer(playingIndex);
        }
        List<CacheItem> tasks = StrategyHelper.createTasks(models, configManager, 1, mainHandler);
        modelStore.insertAll(tasks, startIndex);
        return 0;
    }

    public int removeModels(int startIndex, int count) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager removeModels,startIndex: " + startIndex + "count:" + count + ",obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[removeModels] License checked failed! Player Premium license required!");
            return 100100;
        }

        int playingIndex = playerBridge.getCurrentPlayingIndex();
        // Same exclusive range as insertModels: startIndex 2 and count 3 stop a player at index 2,
        // 3 or 4.
        if (playingIndex >= startIndex && playingIndex < startIndex + count) {
            stopPlayer(playingIndex);
        }
        // The playing item is stopped before the range is removed, while it can still be found at
        // its index.
        modelStore.removeRange(startIndex, count);
        return 0;
    }

    public int replaceData(TUIVideoSource model, int index) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager replaceData,index: " + index + ",obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }
        // The new item is built before the old one is stopped; stopPlayer still finds the old item
        // because setItem has not run yet.
        CacheItem cacheItem = StrategyHelper.createTask(model, configManager, 1, mainHandler);
        if (playerBridge.getCurrentPlayingIndex() == index) {
            stopPlayer(index);
        }
        modelStore.setItem(cacheItem, index);
        return 0;
    }

    public int replaceRangeModel(List<TUIVideoSource> models, int startIndex) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager replaceRangeModel,startIndex: " + startIndex + ",obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }

        int paramEndIndex = startIndex + models.size();
        int playingIndex = playerBridge.getCurrentPlayingIndex();
        if (playingIndex >= startIndex && playingIndex < paramEndIndex) {
            stopPlayer(playingIndex);
        }

        List<CacheItem> tasks = StrategyHelper.createTasks(models, configManager, 1, mainHandler);
        modelStore.replaceRange(tasks, startIndex);
        return 0;
    }

    public int removeModelByIndex(List<Integer> indexList) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager removeModelByIndex, obj:" + hashCode());
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[replaceData] License checked failed! Player Premium license required!");
            return 100100;
        }
        int playingIndex = playerBridge.getCurrentPlayingIndex();
        // The int index is boxed to an Integer, so contains compares it by value against the
        // list's entries.
        if (indexList.contains(playingIndex)) {
            stopPlayer(playingIndex);
        }
        // The stop above uses the index before removal, since removing entries shifts later items
        // down.
        modelStore.removeAtIndices(indexList);
        return 0;
    }

    public boolean switchResolution(long resolution, int switchingMode) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager switchResolution:" + resolution + ", switchType:" + switchingMode + ", obj:" + hashCode());
        return configManager.switchResolution(resolution, switchingMode);
    }

    public void bindVideoView(ITUIVideoView videoView) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager bindVideoView, obj:" + hashCode());
        if (videoView == null) {
            TUIPlayerLog.e(TAG, "bindVideoView with null videoView, obj:" + hashCode());
            return;
        }
        // The view's model must be a TUIVideoSource; any other non-null type makes this cast throw
        // ClassCastException.
        TUIVideoSource source = (TUIVideoSource) videoView.getVideoModel();
        if (source != null) {
            String cacheKey = StrategyHelper.buildCacheKey(source);
            TUIPlayerLog.v(TAG, "bindVideoView:" + cacheKey);
            // Players are pooled by cache key, so binding a view whose source has the same key
            // reuses that key's player.
            ITUIPlayer player = playerPool.acquirePlayer(cacheKey);
            controller.bind(videoView, player, cacheKey);
            // The preloader is given the controller each time a view is bound, so it always sees
            // the controller with the latest binding.
            preloader.setPlayer(controller);
            preloader.startPreload();
            preRenderManager.startPreRender();
        } else {
            TUIPlayerLog.e(TAG, "bindVideoView with null videoSource, obj:" + hashCode());
            // A view with no source detaches the controller instead of binding a player.
            controller.detachController();
        }
    }

    public void preRenderOnView(ITUIVideoView videoView) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager preRenderOnView, obj:" + hashCode());
        if (videoView == null) {
            TUIPlayerLog.e(TAG, "bindVideoView with null videoView, obj:" + hashCode());
            return;
        }
        TUIVideoSource source = (TUIVideoSource) videoView.getVideoModel();
        if (source != null) {
            String cacheKey = StrategyHelper.buildCacheKey(source);
            ITUIPlayer player = playerPool.acquirePlayer(cacheKey);
            TUIPlayerLog.v(TAG, "preRenderOnView:" + cacheKey + ", obj:" + hashCode());
            // Guarded because createPlayer below returns null for live URLs and for sources with
            // neither a URL nor a file id.
            if (player != null) {
                player.setDisplayView(videoView.getDisplayView());
            }
        }
    }

    public int startCurrent() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager startCurrent, obj:" + hashCode());
        String currentCacheKey = controller.getPlayerName();
        // Preloading for the current item is stopped before playback starts; an empty name skips
        // this step.
        if (!TextUtils.isEmpty(currentCacheKey)) {
            preloader.stopPreload(currentCacheKey);
        }
        return controller.start();
    }

    public TUIVideoSource getCurrentModel() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager getCurrentModel, obj:" + hashCode());
        return (TUIVideoSource) controller.getModel();
    }

    public int pauseCurrent() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager pauseCurrent, obj:" + hashCode());
        return controller.pause();
    }

    public boolean isCurrentPlaying() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager isCurrentPlaying, obj:" + hashCode());
        return controller.isPlaying();
    }

    public int resumeCurrent() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager resumeCurrent, obj:" + hashCode());
        return controller.resume();
    }

    public void togglePlay() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager togglePlay, obj:" + hashCode());
        controller.togglePlay();
    }

    public void pausePreload() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager pausePreload, obj:" + hashCode());
        preloader.stopAllPreload();
    }

    public void resumePreload() {
        TUIPlayerLog.v(TAG, "TUIPlayerManager resumePreload, obj:" + hashCode());
        preloader.startPreload();
    }

    public void release() {
        // Playback is stopped and the pool emptied before the preloader, list and listeners are
        // cleared, and the controller itself is released last.
        controller.stop();
        playerPool.stopAndClear();
        preloader.destroy();
        modelStore.clear();
        this.netStatusHolder.clearListeners();
        configManager.clearListeners();
        controller.release();
        TUIPlayerLog.v(TAG, "TUIPlayerManager released, obj:" + hashCode());
    }

    // Stops playback and preloading of the item at the given index.
    private void stopPlayer(int index) {
        // The index must still refer to the item being stopped; callers invoke this before
        // changing the list.
        CacheItem task = modelStore.get(index);
        // Stops a player only when the pool holds one for the item's key; preloading for that key
        // is stopped either way.
        ITUIPlayer player = playerPool.peekPlayer(task.getCacheKey());
        if (player != null) {
            player.stop();
        }
        preloader.stopPreload(task.getCacheKey());
    }

    @Override
    public ITUIPlayer createPlayer(String cacheKey) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager createPlayer, cacheKey:" + cacheKey + ", obj:" + hashCode());
        VodPlayerWrapper player = null;
        // Called by the pool with a cache key; no player is made when no item in the list has that
        // key.
        CacheItem cacheItem = modelStore.findBySource(cacheKey);
        if (cacheItem != null) {
            TUIVideoSource videoSource = cacheItem.getVideoSource();
            // A non-empty URL takes priority over fileid: a URL that LiveUrlChecker flags as live
            // yields null even if a file id is also present.
            if (!TextUtils.isEmpty(videoSource.videoURL)) {
                if (!LiveUrlChecker.isLiveUrl(videoSource.videoURL)) {
                    player = new VodPlayerWrapper(context);
                    configManager.configVodPlayer(player, cacheItem);
                } else {
                    TUIPlayerLog.e(TAG, "create player failed, live play not support yet, obj:" + hashCode());
                }
            } else if (!TextUtils.isEmpty(videoSource.fileid)) {
                player = new VodPlayerWrapper(context);
                configManager.configVodPlayer(player, cacheItem);
            }
        }
        return player;
    }

    @Override
    public void recyclePlayer(ITUIPlayer player) {
        TUIPlayerLog.v(TAG, "TUIPlayerManager phasePlayer, obj:" + hashCode());
        // Handing the player back goes through the config manager, the same object that configured
        // it in createPlayer.
        configManager.recyclePlayer(player);
    }
}
