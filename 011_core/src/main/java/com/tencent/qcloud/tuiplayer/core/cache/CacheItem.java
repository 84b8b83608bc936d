package com.tencent.qcloud.tuiplayer.core.cache;

import android.os.Handler;

import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;

/**
 * A VOD item of the first-generation pipeline: a PlayerModel seen under the names that pipeline
 * uses. Its cache key is the player id; its resolutions are the model's current and start keys.
 */
public class CacheItem extends PlayerModel {
    private float preloadSize;

    public CacheItem(String cacheKey, TUIVideoSource source) {
        super(cacheKey, source);
    }

    /**
     * getCacheKey, getSourceKey and getSource all return the same player id.
     */
    public String getCacheKey() {
        return getPlayerId();
    }

    public String getSourceKey() {
        return getPlayerId();
    }

    public String getSource() {
        return getPlayerId();
    }

    public String getSourceName() {
        return getUrl();
    }

    public TUIVideoSource getVideoSource() {
        return (TUIVideoSource) getPlaySource();
    }

    /**
     * 0 until set.
     */
    public void setPreloadSize(float preloadSize) {
        this.preloadSize = preloadSize;
    }

    public float getPreloadSize() {
        return preloadSize;
    }

    public void setEventHandler(Handler handler) {
        setHandler(handler);
    }

    public long getResolution() {
        return getCurrentKey();
    }

    public void setResolution(long resolution) {
        // setResolution and setPlayResolution both write the current key, so the last call wins.
        setCurrentKey(resolution);
    }

    public void setPlayResolution(long resolution) {
        setCurrentKey(resolution);
    }

    /**
     * -1 while the item has no resolution of its own.
     */
    public long getItemResolution() {
        return getStartKey();
    }

    public void setItemResolution(long resolution) {
        setStartKey(resolution);
    }

    public int getState(long resolution) {
        return getPreloadState(resolution);
    }

    public void setState(long resolution, int state) {
        setPreloadState(resolution, state);
    }

    /**
     * The task is posted once the preload at this resolution has finished or failed, at once when
     * it already has.
     */
    public void setPrePlayTask(long resolution, Runnable task) {
        // Stored before the state is read, so a preload that ends after this line still finds the
        // task.
        callbacks.put(resolution, task);
        int state = getPreloadState(resolution);
        if (state == TUIConstants.TUIPreLoadState.COMPLETE || state == TUIConstants.TUIPreLoadState.ERROR) {
            // The state stays the same; writing it again is the step that lets the stored task be
            // posted now.
            setPreloadState(resolution, state);
        }
    }
}
