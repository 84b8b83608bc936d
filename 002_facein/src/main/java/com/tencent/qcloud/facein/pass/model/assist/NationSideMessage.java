/*
 * Holds the back-side result of an identity card: the issuing authority, the validity period, and
 * a confidence list for each. fastjson binds them, using @JSONField for the valid_date key and the
 * *_confidence_all keys. The accessors only store and return references. toString prints the two
 * values and then only those confidence lists that are not null.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Locale;

/**
 * 身份证反面的结果
 */
public class NationSideMessage {

    // 签发机关
    private String authority;

    // 有效期限
    @JSONField(name = "valid_date")
    private String validDate;

    // 签发机关识别结果置信度
    @JSONField(name = "authority_confidence_all")
    private List<Integer> authorityConfidence;

    // 有效期限识别结果置信度
    @JSONField(name = "valid_date_confidence_all")
    private List<Integer> validDateConfidence;

    /**
     * The setters keep the passed list reference without copying it, and the getters return that
     * same live list, or null if the key was absent.
     */
    public void setAuthorityConfidence(List<Integer> authorityConfidence) {
        this.authorityConfidence = authorityConfidence;
    }

    public List<Integer> getAuthorityConfidence() {
        return authorityConfidence;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getValidDate() {
        return validDate;
    }

    public List<Integer> getValidDateConfidence() {
        return validDateConfidence;
    }

    public void setValidDateConfidence(List<Integer> validDateConfidence) {
        this.validDateConfidence = validDateConfidence;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(String.format(Locale.ENGLISH,
                "authority = %s, valid date = %s\r\n",
                authority, validDate));

        // Unlike the other result classes, a null list is skipped here rather than printed as
        // "[]". An empty list still prints "authority confidence = []".
        if (authorityConfidence != null) {
            result.append(String.format(Locale.ENGLISH,
                    "authority confidence = %s\r\n",
                    authorityConfidence));
        }

        // This line has no trailing CRLF. When both lists are null, the output ends with the CRLF
        // of the first line instead.
        if (validDateConfidence != null) {
            result.append(String.format(Locale.ENGLISH,
                    "valid date confidence = %s",
                    validDateConfidence));
        }

        return result.toString();
    }

}
