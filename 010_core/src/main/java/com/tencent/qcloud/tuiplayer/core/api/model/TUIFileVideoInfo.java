package com.tencent.qcloud.tuiplayer.core.api.model;

import java.util.List;

/**
 * What the player learns about a video file: address, cover, name, description, duration, sprite
 * images, key frames and DRM type.
 */
public class TUIFileVideoInfo {
    /**
     * Every field starts null or zero until it is set.
     */
    private String url;
    private String coverUrl;
    private String playName;
    private String playDescription;
    private int duration;
    private TUIImageSpriteInfo spriteInfo;
    private List<TUIKeyFrameInfo> tuiKeyFrameInfoList;
    private String drmType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayDescription() {
        return playDescription;
    }

    public void setPlayDescription(String playDescription) {
        this.playDescription = playDescription;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public TUIImageSpriteInfo getSpriteInfo() {
        return spriteInfo;
    }

    public void setSpriteInfo(TUIImageSpriteInfo spriteInfo) {
        this.spriteInfo = spriteInfo;
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<TUIKeyFrameInfo> getTuiKeyFrameInfoList() {
        return tuiKeyFrameInfoList;
    }

    public void setTuiKeyFrameInfoList(List<TUIKeyFrameInfo> tuiKeyFrameInfoList) {
        // Keeps the given list as it is, without copying it.
        this.tuiKeyFrameInfoList = tuiKeyFrameInfoList;
    }

    public String getDrmType() {
        return drmType;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }
}
