/*
 * Holds the result of listing the face ids under a person: the HTTP status from the parent, the
 * service code and message, and the id list. The list stays null when the four-argument
 * constructor is used. toString renders the status lines and then, only when the code is 0 and the
 * list has entries, one indented line per id.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * 获取某个Person Id下的所有人脸Id结果类。
 */
@SuppressWarnings("unused")
public class FaceGetFaceIdsResult extends QImageResult {
    private int code;
    private String message;
    /**
     * Stored by reference as passed, so later changes to the caller's list show through
     * getFaceIds.
     */
    private List<String> faceIds;

    public FaceGetFaceIdsResult(int httpCode, String httpMessage, int code, String message,
                                List<String> faceIds) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.faceIds = faceIds;
    }

    public FaceGetFaceIdsResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null);
    }

    /**
     * 获取当前查询的人脸id列表。
     * @return 当前查询的人脸id列表
     */
    public List<String> getFaceIds() {
        return faceIds;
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
     * 获取人脸id列表描述。
     * @return 人脸id列表描述
     */
    @Override
    public String toString() {
        StringBuilder faceIdsDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        faceIdsDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // A nonzero code, or a null or empty list, leaves just the two status lines.
        if (code == 0 && faceIds != null && !faceIds.isEmpty()) {
            faceIdsDesc.append("contain face id list : \n");
            for (String id: faceIds) {
                faceIdsDesc.append(String.format(Locale.US, "  face id = %s\n", id));
            }
        }
        return faceIdsDesc.toString();
    }
}
