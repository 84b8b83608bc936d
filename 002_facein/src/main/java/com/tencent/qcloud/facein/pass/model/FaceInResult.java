package com.tencent.qcloud.facein.pass.model;

import java.util.Locale;

/**
 * Base of the results of FaceInService: the code (0 is success) and message every reply carries.
 */
public class FaceInResult {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the code in ASCII digits whatever the device locale.
        return String.format(Locale.ENGLISH, "code = %d, message = %s", code, message);
    }
}
