/*
 * Gets cached players ready for the items just after the one playing. startPreRender runs on the
 * worker handler, takes a window of at most preloadCount items after the current playing index
 * from the playlist, and posts each item to the main thread. There, the item's preload is stopped
 * and the cached player for it is told to prePlay its source. The first constructor wires the
 * PlayerEngine and PlaylistManager these steps read; the second wires a player pool, VideoList and
 * resolution picker and sets those two to null.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerPool;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.player.vod.IVodPlayerExtension;
import com.tencent.qcloud.tuiplayer.core.thread.WorkerHandler;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

public class PreRenderManager implements PlaylistObserver, VideoListObserver {
    /**
     * preRenderItem makes its player calls on the main looper through this handler, while
     * startPreRender computes the window on the worker handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final PlayerEngine playerFactory;
    private final PlaylistManager playlist;
    final PreloadManager preloadManager;
    private final WorkerHandler handler;

    final TUIPlayerBridge bridge;
    /**
     * Window size for startPreRender; it is private and assigned only here, so only the next item
     * is prepared.
     */
    private int preloadCount = 1;
    final VideoList videoList;
    final com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager resolutionPicker;
    final PlayerPool<ITUIPlayer> playerManager;
    int preRenderCount = 1;

    /**
     * Sets playerFactory and playlist, which startPreRender and preRenderItem read; the pool,
     * VideoList and resolution fields stay null.
     */
    public PreRenderManager(WorkerHandler handler, PlayerEngine playerFactory, PlaylistManager playlist, @NonNull TUIPlayerBridge bridge, PreloadManager preloadManager, PlayerConfigManager config) {
        this.playerFactory = playerFactory;
        this.bridge = bridge;
        this.handler = handler;
        this.preloadManager = preloadManager;

        this.playlist = playlist;
        this.playlist.addObserver(this);
        this.videoList = null;
        this.resolutionPicker = null;
        this.playerManager = null;
    }

    /**
     * Leaves playerFactory and playlist null, so startPreRender and preRenderItem, which read
     * them, need an instance built by the first constructor.
     */
    public PreRenderManager(
            WorkerHandler uiHandler,
            PlayerPool<ITUIPlayer> playerManager, VideoList videoList,
            @NonNull TUIPlayerBridge playerBridge, PreloadManager preloadManager,
            com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager resolutionPicker) {
        this.playerManager = playerManager;
        this.bridge = playerBridge;
        this.handler = uiHandler;
        this.preloadManager = preloadManager;
        this.resolutionPicker = resolutionPicker;
        this.videoList = videoList;
        this.playerFactory = null;
        this.playlist = null;
        videoList.addObserver(this);
    }

    public void setActive(boolean active) {

    }

    /**
     * Calling stopPreload with the player id before prePlay makes the preload pipeline drop its
     * first queued task for that id, posted to its own worker handler.
     */
    private void preRenderItem(PlayerModel model) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                preloadManager.stopPreload(model.getPlayerId());
                // A null result only logs a warning below; nothing is retried.
                ITUIBasePlayer player = playerFactory.getCachedPlayer(model.getPlayerId(), model.getSourceDataType());
                if (player != null) {
                    TUIPlayerLog.v("TUIPreRenderManager", model.getUrl() + " prePlay");
                    // Type 1 is handled as a VOD source and type 2 as a live source, matching the
                    // casts and logs; any other type gets no prePlay. Each cast needs the cached
                    // player for that type to implement the matching interface.
                    if (model.getSourceDataType() == 1) {
                        TUIPlayerLog.v("TUIPreRenderManager", "start prePlay vod source:" + model.getUrl());
                        // PreloadQueue.onSuccess is where the preload pipeline stores this video
                        // info on the task's model, so an item preloaded earlier hands it to the
                        // player here.
                        if (model.getVideoInfo() != null) {
                            TUIPlayerLog.v("TUIPreRenderManager", model.getUrl() + " had videoInfo, set into player");
                            ((IVodPlayerExtension) player).setPreloadFileInfo(model.getVideoInfo());
                        }
                        ((ITUIVodPlayer) player).prePlay((TUIVideoSource) model.getPlaySource());
                    } else if (model.getSourceDataType() == 2) {
                        TUIPlayerLog.v("TUIPreRenderManager", "start prePlay live source:" + model.getUrl());
                        ((ITUILivePlayer) player).prePlay((TUILiveSource) model.getPlaySource());
                    } else {
                        TUIPlayerLog.v("TUIPreRenderManager", "no player to prePlay:" + model.getUrl());
                    }
                } else {
                    TUIPlayerLog.w("TUIPreRenderManager", model.getUrl() + " no player to prePlay");
                }
            }
        });
    }

    @Override
    public void onListAppended(PlaylistManager manager) {

    }

    @Override
    public void onListReplaced(PlaylistManager manager) {

    }

    @Override
    public void onListRangeChanged(PlaylistManager manager) {
    }

    @Override
    public void onListCleared(PlaylistManager manager) {

    }

    @Override
    public void onItemsInserted(VideoList videoQueue) {

    }

    @Override
    public void onItemsReplaced(VideoList videoQueue) {

    }

    @Override
    public void onItemsRemoved(VideoList videoQueue) {

    }

    @Override
    public void onItemsCleared(VideoList videoQueue) {

    }

    private void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Example: current index 4, list size 10 and preloadCount 1 give startIndex 5 and endCount 6,
     * so only item 5 is prepared. With current index 9, startIndex 10 is not below 10, so the call
     * is refused and logged.
     */
    public void startPreRender() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                int startIndex = bridge.getCurrentPlayingIndex() + 1;
                int endCount = playlist.size();
                // Refuses a start past the end, which happens when the current item is the last
                // one, and a negative start from a current index below -1.
                if (startIndex >= 0 && startIndex < endCount) {
                    // The exclusive end is startIndex + preloadCount, but never past the list
                    // size.
                    if (startIndex + preloadCount < endCount) {
                        endCount = startIndex + preloadCount;
                    }
                    TUIPlayerLog.v("TUIPreRenderManager", "startPreRender，startIndex" + startIndex + ",endCount:" + endCount);
                    for (int i = startIndex; i < endCount; i++) {
                        PlayerModel model = playlist.getItem(i);
                        preRenderItem(model);
                    }
                }else{
                    TUIPlayerLog.w("TUIPreRenderManager", "startPreRender playIndex out range, denied prePlay:" + startIndex);
                }
            }
        });
    }
}
