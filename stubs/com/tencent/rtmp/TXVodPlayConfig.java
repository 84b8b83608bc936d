// Stand-in for the video player SDK's VOD player configuration (com.tencent.rtmp): keeps the values set; the
// extra-info map is null until one is set.
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {
    private int progressInterval;
    private long preferredResolution;
    private boolean smoothSwitchBitrate;
    private float maxBufferSize;
    private float maxPreloadSize;
    private int mediaType;
    private boolean enableAccurateSeek;
    private Map<String, Object> extInfoMap;

    public void setProgressInterval(int interval) { progressInterval = interval; }
    public int getProgressInterval() { return progressInterval; }
    public void setPreferredResolution(long resolution) { preferredResolution = resolution; }
    public long getPreferredResolution() { return preferredResolution; }
    public void setSmoothSwitchBitrate(boolean smooth) { smoothSwitchBitrate = smooth; }
    public boolean isSmoothSwitchBitrate() { return smoothSwitchBitrate; }
    public void setMaxBufferSize(float size) { maxBufferSize = size; }
    public float getMaxBufferSize() { return maxBufferSize; }
    public void setMaxPreloadSize(float size) { maxPreloadSize = size; }
    public float getMaxPreloadSize() { return maxPreloadSize; }
    public void setMediaType(int type) { mediaType = type; }
    public int getMediaType() { return mediaType; }
    public void setEnableAccurateSeek(boolean enable) { enableAccurateSeek = enable; }
    public boolean isEnableAccurateSeek() { return enableAccurateSeek; }
    public void setExtInfo(Map<String, Object> map) { extInfoMap = map; }
    public Map<String, Object> getExtInfoMap() { return extInfoMap; }
}
