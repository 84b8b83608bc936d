package com.tencent.qcloud.tuiplayer.core.api.model;

/**
 * A live stream to play: its URL and its player settings, which are never null.
 */
public class TUILiveSource extends TUIPlaySource {
    private String url;
    /**
     * Starts with the default settings, so it is never null.
     */
    private TUIPlayerLiveConfig liveConfig = new TUIPlayerLiveConfig();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public TUIPlayerLiveConfig getLiveConfig() {
        return liveConfig;
    }

    public void setLiveConfig(TUIPlayerLiveConfig liveConfig) {
        // null resets to the defaults (a 1 to 5 second cache), so getLiveConfig never returns
        // null.
        this.liveConfig = liveConfig != null ? liveConfig : new TUIPlayerLiveConfig();
    }
}
