package com.tencent.qcloud.tuiplayer.core.api.model;

/**
 * Live player settings: the bounds of the playback cache, in seconds.
 */
public class TUIPlayerLiveConfig {
    /**
     * Defaults: a cache of 1 to 5 seconds. The setters take any value as given.
     */
    private float cacheMinTime = 1f;
    private float cacheMaxTime = 5f;

    public float getCacheMinTime() {
        return cacheMinTime;
    }

    public void setCacheMinTime(float cacheMinTime) {
        this.cacheMinTime = cacheMinTime;
    }

    public float getCacheMaxTime() {
        return cacheMaxTime;
    }

    public void setCacheMaxTime(float cacheMaxTime) {
        this.cacheMaxTime = cacheMaxTime;
    }
}
