/*
 * Holds one person's details from a query: name, id, session id, tag, and the lists of face ids
 * and group ids, alongside the HTTP status and the service code and message. The short constructor
 * leaves these six values null. toString always writes the status lines. On code 0 it adds a
 * person line, then each list only when that list has entries.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * 获取某个Person的人物信息结果类。
 */
@SuppressWarnings("unused")
public class FaceGetPersonInfoResult extends QImageResult {
    /**
     * These fields are package-private, so code in this package can read or change them directly
     * as well as through the getters.
     */
    int code;
    String message;
    String personName;
    String personId;
    String sessionId;
    String tag;
    List<String> faceIds;
    List<String> groupIds;

    /**
     * Parameter order differs from field order: faceIds and groupIds come before sessionId and
     * tag, so callers must pass them in this sequence.
     */
    public FaceGetPersonInfoResult(int httpCode, String httpMessage, int code, String message,
                                   String personName, String personId, List<String> faceIds,
                                   List<String> groupIds, String sessionId, String tag) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.personName = personName;
        this.personId = personId;
        this.faceIds = faceIds;
        this.groupIds = groupIds;
        this.sessionId = sessionId;
        this.tag = tag;
    }

    public FaceGetPersonInfoResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null, null, null, null, null, null);
    }

    /**
     * 获取person id字符串。
     * @return person id字符串
     */
    public String getPersonId() {
        return personId;
    }

    /**
     * 获取人物名字。
     * @return 人物名字
     */
    public String getPersonName() {
        return personName;
    }

    /**
     * 获取当前人物所属的所有组的id列表。
     * @return 当前人物所属的所有组的id列表
     */
    public List<String> getGroupIds() {
        return groupIds;
    }

    /**
     * 获取当前人物的tag字段。
     * @return 当前人物的tag字段
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取腾讯云返回的错误码。
     * @return 腾讯云返回的错误码，0表示成功
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取包含当前人物的人脸Id结果。
     * @return 包含当前人物的人脸Id结果
     */
    public List<String> getFaceIds() {
        return faceIds;
    }

    /**
     * 获取腾讯云返回的操作描述。
     * @return 腾讯云返回的操作描述
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取对应出人物的session字符串。
     * @return 对应出人物的session字符串
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取这次查询的所有人物和分组信息的详细描述。
     * @return 这次查询的所有人物和分组信息的详细描述
     */
    @Override
    public String toString() {
        StringBuilder personDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        personDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // The person line is written on code 0 even if every field is null; String.format prints a
        // null argument as "null".
        if (code == 0) {
            personDesc.append(String.format("person name = %s, person id = %s, session id = %s, tag = %s\n",
                    personName, personId, sessionId, tag));

            // Each list is checked on its own, so a person with groups but no faces shows only the
            // group section.
            if (faceIds != null && !faceIds.isEmpty()) {
                personDesc.append("include face id list :\n");
                for (String id: faceIds) {
                    personDesc.append(String.format(Locale.US, "  face id = %s\n", id));
                }
            }

            if (groupIds != null && !groupIds.isEmpty()) {
                personDesc.append("belong to group id list : \n");
                for (String id: groupIds) {
                    personDesc.append(String.format(Locale.US, "  group id = %s\n", id));
                }
            }
        }
        return personDesc.toString();
    }
}
