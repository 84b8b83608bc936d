package com.tencent.qcloud.image.services.model;

import java.util.Locale;

/**
 * Result of verifying a face against a person. The short constructor is for failures.
 */
public class FaceVerifyResult extends QImageResult {

    private final int code;
    private final String message, sessionId;
    private final boolean isMatch;
    private final float confidence;

    public FaceVerifyResult(int httpCode, String httpMessage, int code, String message,
                            String sessionId, boolean isMatch, float confidence) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.isMatch = isMatch;
        this.confidence = confidence;
    }

    public FaceVerifyResult(int httpCode, String httpMessage, int code, String message) {
        // false and 0 here are fillers, not a verdict, so isMatch and getConfidence mean something
        // only when the code is 0.
        this(httpCode, httpMessage, code, message, null, false, 0f);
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

    public boolean isMatch() {
        return isMatch;
    }

    public float getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s", code, message));
        // Same rule as the getters: the match, confidence and session id are printed only for code
        // 0.
        if (code == 0) {
            desc.append(String.format(Locale.US, "\nis match = %b, confidence = %f, session id = %s", isMatch, confidence, sessionId));
        }
        return desc.toString();
    }
}
