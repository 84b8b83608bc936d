package com.tencent.qcloud.image.services.model;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * Result of ID-card OCR: one item per url or file name, for the side that was asked for; the map of
 * the other side is null.
 */
public class OcrIdCardResult extends QImageResult {

    /**
     * The portrait side of one card. The short constructor is for a failed item and leaves the fields
     * null.
     */
    public static final class FaceSideResult {
        /**
         * Each card keeps its own code and message, apart from the code of the whole result.
         */
        private final int code;
        private final String message, url, name, sex, nation, birth, address, id;
        /**
         * Each text field has a matching confidence array. Arrays.toString prints a null array as
         * "null", so toString also works on a failed item.
         */
        private final int[] nameConfidence, sexConfidence, nationConfidence, birthConfidence,
                addressConfidence, idConfidence;

        public FaceSideResult(int code, String message, String url) {
            // Twelve nulls: six strings and six confidence arrays.
            this(code, message, url, null, null, null, null, null, null, null, null, null, null, null, null);
        }

        public FaceSideResult(int code, String message, String url, String name, String sex, String nation,
                              String birth, String address, String id, int[] nameConfidence, int[] sexConfidence,
                              int[] nationConfidence, int[] birthConfidence, int[] addressConfidence,
                              int[] idConfidence) {
            this.code = code;
            this.message = message;
            this.url = url;
            this.name = name;
            this.sex = sex;
            this.nation = nation;
            this.birth = birth;
            this.address = address;
            this.id = id;
            this.nameConfidence = nameConfidence;
            this.sexConfidence = sexConfidence;
            this.nationConfidence = nationConfidence;
            this.birthConfidence = birthConfidence;
            this.addressConfidence = addressConfidence;
            this.idConfidence = idConfidence;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getBirth() {
            return birth;
        }

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public int[] getNameConfidence() {
            return nameConfidence;
        }

        public int[] getSexConfidence() {
            return sexConfidence;
        }

        public int[] getNationConfidence() {
            return nationConfidence;
        }

        public int[] getBirthConfidence() {
            return birthConfidence;
        }

        public int[] getAddressConfidence() {
            return addressConfidence;
        }

        public int[] getIdConfidence() {
            return idConfidence;
        }

        @Override
        public String toString() {
            // Each value is followed by its confidence array, for example "name = x [..]".
            return String.format(Locale.US, "code = %d, message = %s, url = %s, name = %s %s, sex = %s %s, "
                            + "nation = %s %s, birth = %s %s, address = %s %s, id = %s %s",
                    code, message, url, name, Arrays.toString(nameConfidence), sex, Arrays.toString(sexConfidence),
                    nation, Arrays.toString(nationConfidence), birth, Arrays.toString(birthConfidence),
                    address, Arrays.toString(addressConfidence), id, Arrays.toString(idConfidence));
        }
    }

    /**
     * The emblem side of one card. The short constructor is for a failed item.
     */
    public static final class BackSideResult {
        private final int code;
        private final String message, url, authority, validDate;
        private final int[] authorityConfidence, validDateConfidence;

        public BackSideResult(int code, String message, String url) {
            // Leaves authority, valid date and both confidence arrays null.
            this(code, message, url, null, null, null, null);
        }

        public BackSideResult(int code, String message, String url, String authority, String validDate,
                              int[] authorityConfidence, int[] validDateConfidence) {
            this.code = code;
            this.message = message;
            this.url = url;
            this.authority = authority;
            this.validDate = validDate;
            this.authorityConfidence = authorityConfidence;
            this.validDateConfidence = validDateConfidence;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public String getAuthority() {
            return authority;
        }

        public String getValidDate() {
            return validDate;
        }

        public int[] getAuthorityConfidence() {
            return authorityConfidence;
        }

        public int[] getValidDateConfidence() {
            return validDateConfidence;
        }

        @Override
        public String toString() {
            // Prints each value followed by its confidence array, as the portrait side does.
            return String.format(Locale.US, "code = %d, message = %s, url = %s, authority = %s %s, valid date = %s %s",
                    code, message, url, authority, Arrays.toString(authorityConfidence), validDate,
                    Arrays.toString(validDateConfidence));
        }
    }

    /**
     * Code for the whole response; items in the maps may still carry their own non-zero codes.
     */
    private final int code;
    private final String message;
    /**
     * Both maps are stored as passed, not copied, and either may be null.
     */
    private final Map<String, FaceSideResult> faceSideResults;
    private final Map<String, BackSideResult> backSideResults;

    public OcrIdCardResult(int httpCode, String httpMessage, int code, String message,
                           Map<String, FaceSideResult> faceSideResults, Map<String, BackSideResult> backSideResults) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.faceSideResults = faceSideResults;
        this.backSideResults = backSideResults;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, FaceSideResult> getFaceSideResults() {
        return faceSideResults;
    }

    public Map<String, BackSideResult> getBackSideResults() {
        return backSideResults;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // The portrait map wins: when it is non-null the emblem map is not printed, even if it is
        // also set. When both are null, only the two header lines appear.
        Map<String, ?> items = faceSideResults != null ? faceSideResults : backSideResults;
        if (items != null) {
            // Only values are printed, since each item already holds its url. The order is the
            // map's iteration order.
            for (Object item : items.values()) desc.append("  ").append(item).append("\n");
        }
        return desc.toString();
    }
}
