package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.PlayerBridge;
import com.tencent.qcloud.tuiplayer.core.handler.HandlerHost;
import com.tencent.qcloud.tuiplayer.core.pool.PlayerPool;
import com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager;

/**
 * Schedules pre-rendering of the items just after the current one. It registers itself on the
 * video list, but every observer callback is empty, so list changes never trigger work here.
 */
public class PreRenderManager implements VideoListObserver {
    final PlayerBridge playerBridge;
    final VideoList videoList;
    final PreloadManager preloadManager;
    final PlayerConfigManager resolutionPicker;
    final PlayerPool playerManager;
    private final HandlerHost uiHandler;
    /**
     * Count of items after the current index to pre-render. With a current index of 4 and a count
     * of 1, the window covers items 4 and 5.
     */
    int preRenderCount = 1;

    public PreRenderManager(
            HandlerHost uiHandler,
            PlayerPool playerManager, VideoList videoList,
            @NonNull PlayerBridge playerBridge, PreloadManager preloadManager,
            PlayerConfigManager resolutionPicker) {
        this.playerManager = playerManager;
        this.playerBridge = playerBridge;
        this.uiHandler = uiHandler;
        this.preloadManager = preloadManager;
        this.resolutionPicker = resolutionPicker;
        this.videoList = videoList;
        // Registering in the constructor means the list holds this instance for as long as the
        // list lives.
        videoList.addObserver(this);
    }

    public void setActive(boolean active) {

    }

    public void startPreRender() {
        // The work runs later on the UI handler, so the index and list size are read when the task
        // runs, not when this is called.
        post2(new PreRenderTask(this));
    }

    /**
     * This assumes the HandlerHost passed in is an android.os.Handler; any other implementation
     * throws ClassCastException here.
     */
    private void post2(Runnable task) {
        ((Handler) uiHandler).post(task);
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
}
