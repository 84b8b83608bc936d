package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * Result of deleting faces: the ids that were deleted. The short constructor is for failures.
 */
public class FaceDeleteFaceResult extends QImageResult {

    private final int code;
    private final String message, sessionId;
    private final int deleted;
    private final List<String> faceIds;

    public FaceDeleteFaceResult(int httpCode, String httpMessage, int code, String message,
                                String sessionId, int deleted, List<String> faceIds) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.deleted = deleted;
        this.faceIds = faceIds;
    }

    /**
     * Leaves session id and face ids null and deleted 0.
     */
    public FaceDeleteFaceResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null, 0, null);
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

    public int getDeleted() {
        return deleted;
    }

    public List<String> getFaceIds() {
        return faceIds;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s", code, message));
        // Only a code of 0 adds the deleted count, the ids and the session id, so a failed result
        // never prints the nulls left by the short constructor.
        if (code == 0) {
            desc.append(String.format(Locale.US, "\ndeleted = %d, face ids = %s, session id = %s", deleted, faceIds, sessionId));
        }
        return desc.toString();
    }
}
