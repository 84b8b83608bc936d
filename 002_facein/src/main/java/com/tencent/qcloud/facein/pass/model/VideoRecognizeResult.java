/*
 * Holds the video check reply. Its data object is read into a VideoIdCardCompareMessage, alongside
 * the code and message from FaceInResult.
 */
package com.tencent.qcloud.facein.pass.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.qcloud.facein.pass.model.assist.VideoIdCardCompareMessage;

public class VideoRecognizeResult extends FaceInResult {

    @JSONField(name = "data")
    private VideoIdCardCompareMessage videoIdCardCompareMessage;

    public void setVideoIdCardCompareMessage(VideoIdCardCompareMessage videoIdCardCompareMessage) {
        this.videoIdCardCompareMessage = videoIdCardCompareMessage;
    }

    public VideoIdCardCompareMessage getVideoIdCardCompareMessage() {
        return videoIdCardCompareMessage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        if (videoIdCardCompareMessage != null) {
            sb.append(videoIdCardCompareMessage);
        }
        return sb.toString();
    }

    /**
     * Success needs code 0, a non-null data object, live status 0, compare status 0 and a
     * similarity strictly above the threshold. For example, with threshold 80 a similarity of
     * exactly 80 fails, whereas IdCardCompareResult.isSuccess lets an equal value pass.
     */
    public boolean isSuccess(float similarityThreshold) {
        return getCode() == 0 && videoIdCardCompareMessage != null
                && videoIdCardCompareMessage.getLiveStatus() == 0
                && videoIdCardCompareMessage.getCompareStatus() == 0
                && videoIdCardCompareMessage.getSimilarity() > similarityThreshold;
    }
}
