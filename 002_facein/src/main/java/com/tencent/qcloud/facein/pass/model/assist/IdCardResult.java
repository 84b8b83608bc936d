/*
 * Wraps a response for a whole identity card: a status code, a message, a file name, and the
 * recognised fields nested under the JSON key data as an IdCardMessage. toString prints a header
 * line and then the nested block.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

/**
 * 身份证的检测结果
 */
public class IdCardResult {

    /**
     * This is a primitive int, so an absent code reads as 0.
     */
    private int code;
    @JSONField(name = "filename")
    private String fileName;
    private String message;
    @JSONField(name = "data")
    private IdCardMessage idCardMessage;

    public IdCardMessage getIdCardMessage() {
        return idCardMessage;
    }

    public int getCode() {
        return code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdCardMessage(IdCardMessage idCardMessage) {
        this.idCardMessage = idCardMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(String.format(Locale.ENGLISH,
                "code = %d, message = %s, file name = %s\r\n",
                code, message, fileName));

        // The nested text is appended straight after the CRLF of the header. Because
        // IdCardMessage's text has no final line break, the combined string ends without one
        // whenever data is present.
        if (idCardMessage != null) {
            result.append(idCardMessage);
        }

        return result.toString();
    }
}
