/*
 * Holds the outcome of a face identification call. It keeps the HTTP status pair from the parent,
 * the service's own code and message, a session id, and a list of candidate matches. Each
 * candidate is an immutable IdentifyItem. toString folds everything into multi-line text, and
 * candidates appear in it only on success.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

public class FaceIdentifyResult extends QImageResult {

    /**
     * Immutable match entry. The constructor takes personId before faceId, which is the reverse of
     * the order toString prints them in, so positional arguments must follow the constructor's
     * order.
     */
    public static final class IdentifyItem{
        private final String faceId, personId, tag;
        private final double confidence;

        public IdentifyItem(String personId, String faceId, double confidence, String tag) {
            this.personId = personId;
            this.faceId = faceId;
            this.confidence = confidence;
            this.tag = tag;
        }

        public String getFaceId() {
            return faceId;
        }

        public double getConfidence() {
            return confidence;
        }

        public String getPersonId() {
            return personId;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            // Locale.US keeps the decimal point a dot. %f prints six decimals, so a confidence of
            // 0.875 shows as 0.875000.
            return String.format(Locale.US, "face id = %s, person id = %s, confidence = %f, tag = %s",
                    faceId, personId, confidence, tag);
        }
    }

    private final int code;
    private final String message, sessionId;
    private final List<IdentifyItem> candidates;

    public FaceIdentifyResult(int httpCode, String httpMessage, int code, String message, String sessionId, List<IdentifyItem> candidates) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.candidates = candidates;
    }

    public FaceIdentifyResult(int httpCode, String httpMessage, int code, String message) {
        // Failure form: session id and candidates stay null. toString tolerates this because it
        // checks candidates before listing them.
        this(httpCode, httpMessage, code, message, null, null);
    }

    public List<IdentifyItem> getCandidates() {
        return candidates;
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

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // Candidates are listed only when the service code is 0 and the list holds at least one
        // item; otherwise the text ends after the code line. Numbering starts at 0, so three
        // candidates print as candidates 0, 1 and 2.
        if (code == 0 && candidates != null && !candidates.isEmpty()){
            desc.append(String.format(Locale.US, "session id = %s\ncontain person id list : \n", sessionId));
            int index = 0;
            for (IdentifyItem candidate : candidates)
                desc.append(String.format(Locale.US, "  candidates %d : %s\n", index ++, candidate));
        }
        return desc.toString();
    }
}
