/*
 * Holds the person ids under one group, plus the HTTP status from the parent and the service's
 * code and message. The four-argument constructor leaves personIds null, so getPersonIds can
 * return null. toString prints the status lines and then, only when the code is 0 and the list is
 * non-empty, a header and one indented line per id.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * 获取某个Group Id下的所有Person Id结果类。
 */
@SuppressWarnings("unused")
public class FaceGetPersonIdsResult extends QImageResult {
    private int code;
    private String message;
    /**
     * Stored by reference as passed.
     */
    private List<String> personIds;

    public FaceGetPersonIdsResult(int httpCode, String httpMessage, int code, String message,
                                  List<String> personIds) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.personIds = personIds;
    }

    public FaceGetPersonIdsResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null);
    }

    /**
     * 获取某个Group Id下的所有Person Id结果。
     * @return 包含当前group id下的所有Person id信息
     */
    public List<String> getPersonIds() {
        return personIds;
    }

    /**
     * 获取腾讯云返回的错误码。
     * @return 腾讯云返回的错误码，0表示成功
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取腾讯云返回的操作描述。
     * @return 腾讯云返回的操作描述
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取人物ID列表字符串描述。
     * @return 人物ID列表字符串描述
     */
    @Override
    public String toString() {
        StringBuilder personIdsDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        personIdsDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // For example, code 0 with ids a and b yields the header followed by "  person id = a" and
        // "  person id = b", each on its own line.
        if (code == 0 && personIds != null && !personIds.isEmpty()) {
            personIdsDesc.append("contain person id list : \n");
            for (String id: personIds) {
                personIdsDesc.append(String.format(Locale.US, "  person id = %s\n", id));
            }
        }
        return personIdsDesc.toString();
    }
}
