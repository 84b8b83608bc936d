package com.tencent.qcloud.image.services.model;

import java.util.Locale;

/**
 * Result of comparing two faces; fail flag -1 means the server sent none.
 */
public class FaceCompareResult extends QImageResult {

    private final int code;
    private final String message, sessionId;
    private final double similarity;
    private final int failFlag;

    /**
     * This class has no short failure constructor, so every caller passes all fields, including a
     * similarity and a fail flag.
     */
    public FaceCompareResult(int httpCode, String httpMessage, int code, String message,
                             String sessionId, double similarity, int failFlag) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.similarity = similarity;
        this.failFlag = failFlag;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getSimilarity() {
        return similarity;
    }

    public int getFailFlag() {
        return failFlag;
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal point in similarity a dot on any device. Every field is
        // printed whatever the code.
        return String.format(Locale.US, "http code = %d, http message = %s\ncode = %d, message = %s\n"
                        + "similarity = %f, fail flag = %d, session id = %s",
                httpCode, httpMessage, code, message, similarity, failFlag, sessionId);
    }
}
