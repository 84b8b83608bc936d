/*
 * Holds the fields read from the portrait side of an identity card, plus a list of integer
 * confidences for each of its six text fields. fastjson fills the object: @JSONField maps each
 * snake_case *_confidence_all key to its confidence list, and the remaining fields are bound under
 * their own property names. The setters and getters only store and hand back references. toString
 * renders the values and every confidence list as a block of CRLF-terminated lines for logging.
 */
package com.tencent.qcloud.facein.pass.model.assist;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 身份证人像面的识别结果
 */
public class FaceSideMessage {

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
     * These strings carry no annotation, so they are bound by property name. Renaming one,
     * together with its accessors, changes which JSON key fills it.
     */
    private String id;
    private String name;
    private String nation;
    private String sex;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Each setter keeps the passed reference as is, with no copy. Later changes the caller makes
     * to that list show up through the getters and in toString.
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
     * Each getter returns the live list held by this object. Modifying it changes this object's
     * state, and the list is null when the key was absent from the JSON.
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

    @Override
    public String toString() {
        // Every line is built with String.format and appended in a fixed order: first the plain
        // values, then one line per confidence list.
        StringBuilder result = new StringBuilder();

        // Locale.ENGLISH keeps the output the same whatever the device locale is. A null string
        // prints as "null"; for example, name "A" with everything else unset gives "name = A, sex
        // = null, nation = null, ...".
        result.append(String.format(Locale.ENGLISH,
                "name = %s, sex = %s, nation = %s, birth = %s, address = %s, id = %s\r\n",
                name, sex, nation, birth, address, id));
        // This ternary and the five like it turn a null list into "[]". For example, [90, 85]
        // prints "name confidences = [90, 85]", but a missing list and an empty list print the
        // same.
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

        // The returned text always ends with CRLF after the id confidences line, so a wrapper can
        // append it without adding a separator.
        return result.toString();
    }
}
