package com.tencent.qcloud.tuiplayer.core.model;

/**
 * Plain holder for a record key and a play time; the play time starts at 0 until set.
 */
public class PlaybackInfo {
    private String key;
    private float playTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getPlayTime() {
        return playTime;
    }

    public void setPlayTime(float playTime) {
        this.playTime = playTime;
    }
}
