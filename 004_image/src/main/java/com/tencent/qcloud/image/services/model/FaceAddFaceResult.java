package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * Result of adding faces to a person; ret codes pair with face ids by index. The short constructor
 * is for failures.
 */
public class FaceAddFaceResult extends QImageResult {

    /**
     * code and message are the service's reply; the HTTP code and message are held by the base.
     */
    private final int code;
    private final String message, sessionId;
    private final int added;
    private final List<String> faceIds;
    private final List<Integer> retCodes;

    public FaceAddFaceResult(int httpCode, String httpMessage, int code, String message,
                             String sessionId, int added, List<String> faceIds, List<Integer> retCodes) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.added = added;
        this.faceIds = faceIds;
        this.retCodes = retCodes;
    }

    /**
     * Failure form: no session id, 0 added and null lists.
     */
    public FaceAddFaceResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null, 0, null, null);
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

    public int getAdded() {
        return added;
    }

    public List<String> getFaceIds() {
        return faceIds;
    }

    /**
     * retCodes.get(i) is the result for faceIds.get(i); the list is null on failure.
     */
    public List<Integer> getRetCodes() {
        return retCodes;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s", code, message));
        // Only a zero code prints the add details, since the failure form leaves them empty.
        if (code == 0) {
            desc.append(String.format(Locale.US, "\nadded = %d, face ids = %s, ret codes = %s, session id = %s",
                    added, faceIds, retCodes, sessionId));
        }
        return desc.toString();
    }
}
