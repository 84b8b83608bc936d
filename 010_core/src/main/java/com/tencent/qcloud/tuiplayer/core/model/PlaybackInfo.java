package com.tencent.qcloud.tuiplayer.core.model;

/**
 * Plain holder for a title and a playback speed; speed starts at 0 until set.
 */
public class PlaybackInfo {
    private String title;
    private float speed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
