/*
 * Holds the lip-reading reply: the validate_data string read from JSON, plus the code and message
 * from FaceInResult.
 */
package com.tencent.qcloud.facein.pass.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

public class GetLipResult extends FaceInResult {
    @JSONField(name = "validate_data")
    private String validateData;

    public void setValidateData(String validateData) {
        this.validateData = validateData;
    }

    public String getValidateData() {
        return validateData;
    }

    /**
     * Success needs both code 0 and non-empty validate data. Code 0 with a null or empty string
     * still counts as failure.
     */
    public boolean isSuccess() {
        return getCode() == 0 && !TextUtils.isEmpty(validateData);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "code = %d, message = %s, validate data = %s",
                getCode(), getMessage(), validateData);
    }
}
