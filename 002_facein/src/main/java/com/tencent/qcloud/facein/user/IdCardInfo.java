/*
 * Immutable holder for the fields read from an ID card, set once in the constructor and exposed
 * through getters.
 */
package com.tencent.qcloud.facein.user;

import java.util.Locale;

public class IdCardInfo {

    private String name; // 姓名

    private String idNumber; //    证件号码

    private String address; //    地址

    private String authority; //    发证机关

    private String date; //    有效日期

    /**
     * No argument is checked, so any field may be null or empty.
     */
    public IdCardInfo(String name, String idNumber, String address, String authority, String date) {
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.authority = authority;
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getDate() {
        return date;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Uses a fixed English locale and the platform line separator, giving four lines: name and
        // number, then address, then authority, then validity date. A null field prints as null.
        return String.format(Locale.ENGLISH, "name = %s, id card number = %s" + System.getProperty("line.separator") + "address = %s" + System.getProperty("line.separator") + "authority = %s" + System.getProperty("line.separator") + "validate date = %s",
                name,
                idNumber,
                address,
                authority,
                date);
    }
}
