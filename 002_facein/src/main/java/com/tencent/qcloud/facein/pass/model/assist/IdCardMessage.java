/*
 * Combines both sides of an identity card in one object: the six portrait-side fields with their
 * confidence lists, and the issuing authority and validity period with theirs. fastjson fills it,
 * using @JSONField to bind valid_date and every *_confidence_all key and property names for the
 * rest. The accessors only store and return references. toString prints all eight values on one
 * line, then one line per confidence list.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 身份证正反面的识别结果
 */
public class IdCardMessage {

    private String address;
    @JSONField(name = "address_confidence_all")
    private ArrayList<Integer> addressConfidence;
    private String birth;
    @JSONField(name = "birth_confidence_all")
    private ArrayList<Integer> birthConfidence;
    @JSONField(name = "id_confidence_all")
    private ArrayList<Integer> idConfidence;
    @JSONField(name = "name_confidence_all")
    private ArrayList<Integer> nameConfidence;
    @JSONField(name = "nation_confidence_all")
    private ArrayList<Integer> nationConfidence;
    @JSONField(name = "sex_confidence_all")
    private ArrayList<Integer> sexConfidence;

    /**
     * These strings have no annotation and are bound by property name. A key missing from the JSON
     * leaves the field null.
     */
    private String id;
    private String name;
    private String nation;
    private String sex;

    /**
     * 签发机关
     */
    private String authority;

    /**
     * 有效期限
     */
    @JSONField(name = "valid_date")
    private String validDate;

    /**
     * 签发机关置信度
     */
    @JSONField(name = "authority_confidence_all")
    private List<Integer> authorityConfidence;

    /**
     * 有效期限置信度
     */
    @JSONField(name = "valid_date_confidence_all")
    private List<Integer> validDateConfidence;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The setters store the caller's list reference without copying it, so changes the caller
     * makes later show through this object.
     */
    public void setSexConfidence(ArrayList<Integer> sexConfidence) {
        this.sexConfidence = sexConfidence;
    }

    public void setNationConfidence(ArrayList<Integer> nationConfidence) {
        this.nationConfidence = nationConfidence;
    }

    public void setNameConfidence(ArrayList<Integer> nameConfidence) {
        this.nameConfidence = nameConfidence;
    }

    public void setAddressConfidence(ArrayList<Integer> addressConfidence) {
        this.addressConfidence = addressConfidence;
    }

    public void setBirthConfidence(ArrayList<Integer> birthConfidence) {
        this.birthConfidence = birthConfidence;
    }

    public void setIdConfidence(ArrayList<Integer> idConfidence) {
        this.idConfidence = idConfidence;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * The getters return the live list, or null if the key was absent. A caller that edits the
     * list changes what toString prints.
     */
    public ArrayList<Integer> getAddressConfidence() {
        return addressConfidence;
    }

    public ArrayList<Integer> getBirthConfidence() {
        return birthConfidence;
    }

    public ArrayList<Integer> getIdConfidence() {
        return idConfidence;
    }

    public ArrayList<Integer> getNameConfidence() {
        return nameConfidence;
    }

    public ArrayList<Integer> getNationConfidence() {
        return nationConfidence;
    }

    public ArrayList<Integer> getSexConfidence() {
        return sexConfidence;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public String getBirth() {
        return birth;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The authority and valid-date lists are typed List, while the six portrait-side lists are
     * ArrayList, so the two groups of setters accept different argument types.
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

    /**
     * validDate is kept as the raw string from the response; nothing in this class parses or
     * checks it.
     */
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
        // The output is assembled in a fixed order: first the plain values, then eight confidence
        // lines.
        StringBuilder result = new StringBuilder();

        // Locale.ENGLISH makes the output independent of the device locale. A null value prints as
        // "null", so with only id set the line reads "name = null, ..., id = X, authority = null,
        // valid date = null".
        result.append(String.format(Locale.ENGLISH,
                "name = %s, sex = %s, nation = %s, birth = %s, address = %s, id = %s, authority = %s, valid date = %s\r\n",
                name, sex, nation, birth, address, id, authority, validDate));
        // This ternary and the ones below print "[]" for a null list. For example, [88, 92] prints
        // "name confidences = [88, 92]", while a missing list and an empty one look the same.
        result.append(String.format(Locale.ENGLISH,
                "name confidences = %s\r\n",
                nameConfidence == null ? "[]" : nameConfidence));
        result.append(String.format(Locale.ENGLISH,
                "sex confidences = %s\r\n",
                sexConfidence == null ? "[]" : sexConfidence));
        result.append(String.format(Locale.ENGLISH,
                "nation confidences = %s\r\n",
                nationConfidence == null ? "[]" : nationConfidence));
        result.append(String.format(Locale.ENGLISH,
                "birth confidences = %s\r\n",
                birthConfidence == null ? "[]" : birthConfidence));
        result.append(String.format(Locale.ENGLISH,
                "address confidences = %s\r\n",
                addressConfidence == null ? "[]" : addressConfidence));
        result.append(String.format(Locale.ENGLISH,
                "id confidences = %s\r\n",
                idConfidence == null ? "[]" : idConfidence));
        // The back-side lists get the same null-to-"[]" treatment as the portrait-side ones.
        result.append(String.format(Locale.ENGLISH,
                "authority confidence = %s\r\n",
                authorityConfidence == null ? "[]" : authorityConfidence));
        // This last line has no trailing CRLF, so the returned text ends without a line break,
        // unlike FaceSideMessage.
        result.append(String.format(Locale.ENGLISH,
                "valid date confidence = %s",
                validDateConfidence == null ? "[]" : validDateConfidence));

        return result.toString();
    }
}
