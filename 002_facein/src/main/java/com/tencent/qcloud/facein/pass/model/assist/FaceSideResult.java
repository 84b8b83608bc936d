/*
 * Wraps one portrait-side response: a status code, a message, a file name, and the recognised card
 * fields nested under the JSON key data as a FaceSideMessage. toString prints a header line and
 * then the nested block when it is present.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

/**
 * 身份证人像面的检测结果
 */
public class FaceSideResult {

    /**
     * This is a primitive int, so it reads 0 when the key is absent from the response.
     */
    private int code;
    @JSONField(name = "filename")
    private String fileName;
    private String message;
    @JSONField(name = "data")
    private FaceSideMessage faceSideMessage;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FaceSideMessage getFaceSideMessage() {
        return faceSideMessage;
    }

    public void setFaceSideMessage(FaceSideMessage faceSideMessage) {
        this.faceSideMessage = faceSideMessage;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(String.format(Locale.ENGLISH,
                "code = %d, message = %s, file name = %s\r\n",
                code, message, fileName));

        // When data is missing, the output stops after the header line. Otherwise the nested text
        // follows directly, because the header already ends with CRLF.
        if (faceSideMessage != null) {
            result.append(faceSideMessage);
        }

        return result.toString();
    }
}
