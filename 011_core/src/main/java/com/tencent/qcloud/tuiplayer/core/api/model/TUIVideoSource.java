/*
 * Describes one video to play. It holds a direct URL alongside appid, fileid and pSign, plus
 * cover, duration, an auto-play flag and a free-form extension map. It also owns a
 * TUIPlayerVideoConfig and a list of external subtitles, both created with defaults.
 */
package com.tencent.qcloud.tuiplayer.core.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the data model of a video to play
 * */
public class TUIVideoSource extends TUIPlaySource {
    public String coverPictureUrl;
    public int duration;

    public String videoURL;
    public int appid;
    public String fileid;
    public String pSign;
    public boolean isAutoPlay = true;

    /**
     * -1 is the view type used when none is set.
     */
    public int extViewType = -1;
    public Map<Object,Object> extInfo = new HashMap<>();

    private TUIPlayerVideoConfig mVideoConfig = new TUIPlayerVideoConfig();

    private List<TUISubtitleSource> mExternalSubtitle = new ArrayList<>();

    /**
     * Accepts null; getVideoConfig then replaces it with a fresh default config the next time it
     * is read.
     */
    public final void setVideoConfig(TUIPlayerVideoConfig videoConfig) {
        mVideoConfig = videoConfig;

    }
    /**
     * Rebuilds a default config when the field is null, so this getter never returns null.
     */
    public final TUIPlayerVideoConfig getVideoConfig() {
        if (mVideoConfig == null) {
            mVideoConfig = new TUIPlayerVideoConfig();
        }
        return mVideoConfig;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getFileId() {
        return fileid;
    }

    public int getAppId() {
        return appid;
    }

    public String getPSign() {
        return pSign;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    /**
     * Returns the live list, so adding to it changes this source's subtitles directly.
     */
    public List<TUISubtitleSource> getExternalSubtitle() {
        return mExternalSubtitle;
    }

    /**
     * Shallow: the strings and numbers are copied, the ext info map, subtitles and video config
     * are shared.
     */
    @Override
    public TUIVideoSource clone() {
        return (TUIVideoSource) super.clone();
    }
}
