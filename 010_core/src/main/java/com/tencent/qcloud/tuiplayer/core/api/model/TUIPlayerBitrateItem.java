package com.tencent.qcloud.tuiplayer.core.api.model;

/**
 * One resolution a VOD stream offers: its index, size and bitrate.
 */
public class TUIPlayerBitrateItem {
    /**
     * Plain holder: every field is 0 until set, and no range is checked.
     */
    private int index;
    private int width;
    private int height;
    private int bitrate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
