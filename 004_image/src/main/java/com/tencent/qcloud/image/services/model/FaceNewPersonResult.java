/*
 * Carries the reply to a person-creation request. Alongside the parent's HTTP status pair it holds
 * the service code, message and session id, the counts of groups and faces that succeeded, the
 * person and face ids, and the group ids. The four-argument constructor builds the failure form
 * with zero counts and null ids. toString prints the details only when the code is 0.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

public class FaceNewPersonResult extends QImageResult {
    /**
     * Fields are package-private and not final, so code in this package may change them after
     * construction.
     */
    int code;
    String message;
    String sessionId;
    int successGroup;
    int successFace;
    String personId;
    String faceId;
    List<String> groupIds;
    public FaceNewPersonResult(int httpCode, String httpMessage, int code, String message,
                               String sessionId, int successGroup, int successFace, String personId,
                               String faceId, List<String> groupIds) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.successGroup = successGroup;
        this.successFace = successFace;
        this.personId = personId;
        this.faceId = faceId;
        this.groupIds = groupIds;
    }

    public FaceNewPersonResult(int httpCode, String httpMessage, int code, String message) {
        // Zero counts and null strings. If toString ran with code 0 on this form, it would still
        // print them, as 0 and null.
        this(httpCode, httpMessage, code, message, null, 0, 0, null, null, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getSuccessFace() {
        return successFace;
    }

    public int getSuccessGroup() {
        return successGroup;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        // On success every field is printed. Each group id is followed by a space and the block
        // ends with a newline, so ids a and b give "a b " plus a newline. When groupIds is null,
        // the group line stays empty.
        if(code == 0){
            StringBuilder groupIdsDesc = new StringBuilder();
            if(groupIds != null) {
                for (String id : groupIds) groupIdsDesc.append(id + " ");
                groupIdsDesc.append("\n");
            }
            desc.append(String.format(Locale.US, "code = %d, message = %s\n" +
                            "success face = %d, success group = %d, face id = %s, person id = %s, session id = %s\n" +
                            "group id = %s",
                    code, message, successFace, successGroup, faceId, personId, sessionId, groupIdsDesc.toString()));
        }else{
            // Failure text has no trailing newline, unlike the success form.
            desc.append(String.format(Locale.US, "code = %d, message = %s", code, message));
        }
        return desc.toString();
    }
}
