package com.tencent.qcloud.image.services.model;

import java.util.Locale;

/**
 * Result of deleting a person. The short constructor is for failures.
 */
public class FaceDeletePersonResult extends QImageResult {

    private final int code;
    private final String message, sessionId, personId;
    private final int deleted;

    public FaceDeletePersonResult(int httpCode, String httpMessage, int code, String message,
                                  String sessionId, String personId, int deleted) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.personId = personId;
        this.deleted = deleted;
    }

    public FaceDeletePersonResult(int httpCode, String httpMessage, int code, String message) {
        // Leaves session id and person id null and deleted 0. These are fillers, not values sent
        // by the server.
        this(httpCode, httpMessage, code, message, null, null, 0);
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

    public String getPersonId() {
        return personId;
    }

    public int getDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s", code, message));
        // The person id, count and session id are added only when the code is 0, so the fillers of
        // a failed result never show up in the text.
        if (code == 0) {
            desc.append(String.format(Locale.US, "\nperson id = %s, deleted = %d, session id = %s", personId, deleted, sessionId));
        }
        return desc.toString();
    }
}
