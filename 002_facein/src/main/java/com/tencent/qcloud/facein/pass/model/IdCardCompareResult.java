/*
 * Holds the compare reply: a similarity score and the session_id from JSON, on top of the code and
 * message from FaceInResult.
 */
package com.tencent.qcloud.facein.pass.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

public class IdCardCompareResult extends FaceInResult {

    private float similarity;

    @JSONField(name = "session_id")
    private String sessionId;

    public float getSimilarity() {
        return similarity;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Success needs code 0 and a similarity at or above the threshold. For example, with threshold
     * 70, similarity 70.0 passes and 69.9 fails.
     */
    public boolean isSuccess(float similarityThreshold) {
        return getCode() == 0 && similarity >= similarityThreshold;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s\r\n similarity is %f", super.toString(), similarity);
    }
}
