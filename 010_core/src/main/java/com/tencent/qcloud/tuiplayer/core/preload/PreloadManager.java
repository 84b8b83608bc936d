package com.tencent.qcloud.tuiplayer.core.preload;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.config.TUIPlayerConfig;
import com.tencent.qcloud.tuiplayer.core.player.BasePlayer;
import com.tencent.qcloud.tuiplayer.core.thread.WorkerHandler;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

/**
 * Drives the preload queue for a playlist. Every operation is posted to the worker handler, so
 * calls run in the order they were made.
 */
public class PreloadManager implements PlaylistObserver {
    private final PreloadQueue queue;
    private final WorkerHandler handler;

    private final TUIPlayerBridge bridge;

    public PreloadManager(Context context, WorkerHandler handler, PlaylistManager playlist, @NonNull TUIPlayerBridge bridge, TUIPlayerConfig config) {
        this.handler = handler;
        this.bridge = bridge;
        playlist.addObserver(this);
        // The downloader is given the application context so it does not hold on to the caller's
        // context.
        queue = new PreloadQueue(3, TXVodPreloadManager.getInstance(context.getApplicationContext()), config, playlist);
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

    private void postToHandler(Runnable runnable) {
        ((Handler) handler).post(runnable);
    }

    public void preloadFromCurrent() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.startAllPreload(bridge.getCurrentPlayingIndex());
            }
        });
    }

    public void stopPreload(String fileId) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.stopPreload(fileId);
            }
        });
    }

    public void resumePreload() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.resume();
            }
        });
    }

    public void stopAllPreload() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
               TUIPlayerLog.v("TUIPreloadCore", "stopAllPreload");
                queue.stopAllPreload();
            }
        });
    }

    /**
     * Pending posts are removed first, and only then is the stop posted, so work queued earlier
     * cannot restart preloading after this.
     */
    public void destroy() {
        TUIPlayerLog.v("TUIPreloadCore", "preload manager destroy");
        ((Handler) handler).removeCallbacksAndMessages(null);
        stopAllPreload();
    }

    public void setPlayer(BasePlayer player) {
        queue.setPlayer(player);
    }

}
