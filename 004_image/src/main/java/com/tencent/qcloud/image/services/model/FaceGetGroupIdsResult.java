/*
 * Holds the group ids found under a bucket, together with the HTTP status from the parent and the
 * service's code and message. The short constructor leaves the list null. toString lists the ids
 * only when the code is 0 and the list has entries.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * 获取所有的分组id结果类。
 */
@SuppressWarnings("unused")
public class FaceGetGroupIdsResult extends QImageResult {
    private int code;
    private String message;
    /**
     * Stored by reference as given and may be null, so check it before iterating the result of
     * getGroupIds.
     */
    private List<String> groupIds;

    public FaceGetGroupIdsResult(int httpCode, String httpMessage, int code, String message,
                                 List<String> groupIds) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.groupIds = groupIds;
    }

    public FaceGetGroupIdsResult(int httpCode, String httpMessage, int code, String message) {
        this(httpCode, httpMessage, code, message, null);
    }

    /**
     * 获取对应bucket下所有的分组id列表。
     * @return 对应bucket下所有的分组id列表
     */
    public List<String> getGroupIds() {
        return groupIds;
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
     * 获取对bucket下所有的分组id列表的描述。
     * @return 对bucket下所有的分组id列表的描述
     */
    @Override
    public String toString() {
        StringBuilder idsDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        idsDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // With a nonzero code, or a null or empty list, only the two status lines are returned.
        if (code == 0 && groupIds != null && !groupIds.isEmpty()) {
            idsDesc.append("belong to group id list : \n");
            for (String id: groupIds) {
                idsDesc.append(String.format(Locale.US, "  code = %s\n", id));
            }
        }
        return idsDesc.toString();
    }
}
