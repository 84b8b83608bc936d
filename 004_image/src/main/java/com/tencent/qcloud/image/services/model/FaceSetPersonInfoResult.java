/*
 * Holds the reply to a person-info update: the HTTP status from the parent, the service code and
 * message, and on success the session and person ids.
 */
package com.tencent.qcloud.image.services.model;

import java.util.Locale;

public class FaceSetPersonInfoResult extends QImageResult {
    private int code;
    private String message, sessionId, personId;
    public FaceSetPersonInfoResult(int httpCode, String httpMessage, int code, String message, String sessionId, String personId) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.personId = personId;
    }

    public FaceSetPersonInfoResult(int httpCode, String httpMessage, int code, String message) {
        // Failure form: session and person ids stay null.
        this(httpCode, httpMessage, code, message, null, null);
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

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // The id line is appended only for code 0 and has no trailing newline. A failure therefore
        // ends right after the newline of the message line.
        if (code == 0)
            desc.append(String.format(Locale.US, "session id = %s, person id = %s", sessionId, personId));
        return desc.toString();
    }
}
