package com.tencent.qcloud.tuiplayer.core.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * the data model of a video to play
 * */
public class TUIVideoSource {
    /**
     * Public mutable fields; TUIDataUtils.copyModel must be extended when a field is added here.
     */
    public String coverPictureUrl;
    public int duration;

    public String videoURL;
    public int appid;
    public String fileid;
    public String pSign;
    public boolean isAutoPlay = true;

    public int extViewType = -1;
    /**
     * Starts as an empty map, not null.
     */
    public Map<Object,Object> extInfo = new HashMap<>();

    private TUIPlayerVideoConfig mVideoConfig = new TUIPlayerVideoConfig();

    /**
     * Null is accepted here; getVideoConfig replaces it with a fresh default.
     */
    public final void setVideoConfig(TUIPlayerVideoConfig videoConfig) {
        mVideoConfig = videoConfig;

    }
    /**
     * Never returns null and may allocate a config lazily.
     */
    public final TUIPlayerVideoConfig getVideoConfig() {
        if (mVideoConfig == null) {
            mVideoConfig = new TUIPlayerVideoConfig();
        }
        return mVideoConfig;
    }

}
