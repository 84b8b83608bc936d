/*
 * Holds one player's id, its source wrapped in PlaySourceDelegate and a preload state per key, and
 * answers source queries by forwarding to that delegate. Writing COMPLETE or ERROR for a key takes
 * that key's Runnable out of callbacks and posts it on the handler. setCurrentPreloadState writes
 * against whichever key is current at that moment, so the key must be set first.
 */
package com.tencent.qcloud.tuiplayer.core.model;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIPreLoadState;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.common.anno.PreloadType;
import com.tencent.qcloud.tuiplayer.core.common.anno.TUISourceDataType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对内播放模型，接收发起预加载和播放的信息，以及记录相关播放状态
 */
public class PlayerModel {

    private final String playerId;

    @NonNull
    private final PlaySourceDelegate source;

    /**
     * Public so other code can register one Runnable per preload key; an entry fires at most once
     * because runCallback removes it before posting.
     */
    public Map<Long, Runnable> callbacks = new ConcurrentHashMap<>();
    private Handler handler;
    private float preDownloadSize = 1.0f;
    /**
     * Default used until setStartKey or setCurrentKey runs.
     */
    private long currentKey = 921600L;
    /**
     * Stays -1 until setStartKey is called, which also moves currentKey.
     */
    private long startKey = -1;

    private TUIFileVideoInfo videoInfo;

    private final Map<Long, Integer> preloadStates = new ConcurrentHashMap<>();

    public PlayerModel(String playerId, @NonNull TUIPlaySource source) {
        this.playerId = playerId;
        this.source = new PlaySourceDelegate(source);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setVideoInfo(TUIFileVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        source.setVideoInfo(videoInfo);
    }

    public TUIFileVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setPreloadType(@PreloadType int preloadType) {
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getUrl() {
        return source.getUrl();
    }

    public TUIPlaySource getPlaySource() {
        return source.getModel();
    }

    @TUIPreLoadState
    public int getPreloadState(long key) {
        // Keys never written report UN_INIT instead of null.
        Integer state = preloadStates.get(key);
        return state == null ? TUIConstants.TUIPreLoadState.UN_INIT : state;
    }

    /**
     * True for every state other than COMPLETE and CACHING, so an unknown key (UN_INIT) and ERROR
     * both count as preloading.
     */
    public boolean isPreloading(long key) {
        int status = getPreloadState(key);
        return status != TUIConstants.TUIPreLoadState.COMPLETE && status != TUIConstants.TUIPreLoadState.CACHING;
    }

    public float getPreDownloadSize() {
        // A positive size from the source wins; zero or a negative value falls back to the locally
        // set size, which defaults to 1.0.
        float size = source.getPreDownloadSize();
        if (size > 0) {
            return size;
        }
        return preDownloadSize;
    }

    public void setPreDownloadSize(float preDownloadSize) {
        this.preDownloadSize = preDownloadSize;
    }

    public long getCurrentKey() {
        return currentKey;
    }

    public int getAppId() {
        return source.getAppId();
    }

    public String getFileId() {
        return source.getFileId();
    }

    public String getVideoUrl() {
        return source.getVideoUrl();
    }

    public String getPSign() {
        return source.getPSign();
    }

    @TUISourceDataType
    public int getSourceDataType() {
        return source.getSourceDataType();
    }

    public void setCurrentKey(long currentKey) {
        this.currentKey = currentKey;
    }

    public void setCurrentPreloadState(@TUIPreLoadState int state) {
        setPreloadState(this.currentKey, state);
    }

    public void setPreloadState(long key, @TUIPreLoadState int state) {
        // The state is stored before the check so runCallbackIfDone sees the new value.
        preloadStates.put(key, state);
        runCallbackIfDone(key);
    }

    public void setStartKey(long startKey) {
        this.startKey = startKey;
        this.currentKey = startKey;
    }

    public long getStartKey() {
        return startKey;
    }
    private void runCallbackIfDone(long key) {
        Integer state = preloadStates.get(key);
        if (state != null && (state == TUIConstants.TUIPreLoadState.COMPLETE || state == TUIConstants.TUIPreLoadState.ERROR)) {
            runCallback(key);
        }
    }

    private void runCallback(long key) {
        // With no handler the callback stays in the map instead of being removed, so it can still
        // fire on a later COMPLETE or ERROR write once a handler is set.
        if (handler == null) {
            return;
        }
        Runnable callback = callbacks.remove(key);
        if (callback != null) {
            handler.post(callback);
        }
    }
}
