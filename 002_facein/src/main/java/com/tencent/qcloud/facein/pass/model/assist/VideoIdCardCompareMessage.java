/*
 * Holds the outcome of a video liveness check compared against an identity card: a liveness status
 * and message, a comparison status and message, a similarity value and a video photo string.
 * @JSONField binds the snake_case keys, for example sim to similarity. The accessors simply store
 * and return values. toString prints one CRLF-terminated line.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

/**
 * 视频活体比对的结果
 */
public class VideoIdCardCompareMessage {

    /**
     * The status and similarity fields are primitive ints, so a key missing from the JSON reads as
     * 0 and cannot be told apart from a real 0.
     */
    @JSONField(name = "compare_status")
    private int compareStatus;
    @JSONField(name = "compare_msg")
    private String compareMessage;
    @JSONField(name = "live_status")
    private int liveStatus;
    @JSONField(name = "live_msg")
    private String liveMessage;
    @JSONField(name = "sim")
    private int similarity;

    private String videoPhoto;

    public int getCompareStatus() {
        return compareStatus;
    }

    public void setCompareMessage(String compareMessage) {
        this.compareMessage = compareMessage;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setCompareStatus(int compareStatus) {
        this.compareStatus = compareStatus;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setLiveMessage(String liveMessage) {
        this.liveMessage = liveMessage;
    }

    public String getCompareMessage() {
        return compareMessage;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveMessage() {
        return liveMessage;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    public String getVideoPhoto() {
        return videoPhoto;
    }

    public void setVideoPhoto(String videoPhoto) {
        this.videoPhoto = videoPhoto;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // The output order is liveness, then comparison, then similarity, which differs from the
        // field order. A freshly built object prints "live status = 0, live message = null,
        // compare status = 0, compare message = null, similarity = 0".
        result.append(String.format(Locale.ENGLISH,
                "live status = %d, live message = %s, compare status = %d, compare message = %s, similarity = %d\r\n",
                liveStatus, liveMessage, compareStatus, compareMessage, similarity));

        return result.toString();
    }
}
