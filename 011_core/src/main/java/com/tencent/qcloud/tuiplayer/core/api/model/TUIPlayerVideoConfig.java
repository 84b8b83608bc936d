/*
 * Per-video settings that a TUIVideoSource carries: a preload buffer size in MB, a preferred
 * resolution and a pre-download size.
 */
package com.tencent.qcloud.tuiplayer.core.api.model;

/**
 * The configuration used to prepare the video source
 * */
public class TUIPlayerVideoConfig {
    /**
     * Each field starts at -1, which marks it as not set; the setters store any value without
     * range checks.
     */
    private float mPreloadBufferSizeInMB = -1;
    private long  mPreferredResolution = -1;
    private long  mPreDownloadSize = -1;

    public float getPreloadBufferSizeInMB() {
        return mPreloadBufferSizeInMB;
    }

    public void setPreloadBufferSizeInMB(float preloadBufferSizeInMB) {
        this.mPreloadBufferSizeInMB = preloadBufferSizeInMB;
    }

    public long getPreferredResolution() {
        return mPreferredResolution;
    }

    public void setPreferredResolution(long preferredResolution) {
        this.mPreferredResolution = preferredResolution;
    }

    public long getPreDownloadSize() {
        return mPreDownloadSize;
    }

    public void setPreDownloadSize(long preDownloadSize) {
        this.mPreDownloadSize = preDownloadSize;
    }

}
