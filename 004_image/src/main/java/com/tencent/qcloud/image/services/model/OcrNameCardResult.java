package com.tencent.qcloud.image.services.model;

import java.util.Locale;
import java.util.Map;

/**
 * Result of name-card OCR: one item per url or file name.
 */
public class OcrNameCardResult extends QImageResult {

    /**
     * One name card. The short constructor is for a failed item; the image is set only when it was
     * asked for.
     */
    public static final class NameCardResult {
        private final int code;
        private final String message, url, name, phone, uin, base64Image;
        /**
         * Confidences are primitive doubles, so a failed item reports 0, not null.
         */
        private final double nameConfidence, phoneConfidence, uinConfidence;

        public NameCardResult(int code, String message, String url) {
            // The 0 confidences are fillers and cannot be told apart from a real score of 0
            // through the getters, so check code first.
            this(code, message, url, null, null, null, 0, 0, 0, null);
        }

        public NameCardResult(int code, String message, String url, String name, String phone, String uin,
                              double nameConfidence, double phoneConfidence, double uinConfidence,
                              String base64Image) {
            this.code = code;
            this.message = message;
            this.url = url;
            this.name = name;
            this.phone = phone;
            this.uin = uin;
            this.nameConfidence = nameConfidence;
            this.phoneConfidence = phoneConfidence;
            this.uinConfidence = uinConfidence;
            this.base64Image = base64Image;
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

        public String getPhone() {
            return phone;
        }

        public String getUin() {
            return uin;
        }

        public double getNameConfidence() {
            return nameConfidence;
        }

        public double getPhoneConfidence() {
            return phoneConfidence;
        }

        public double getUinConfidence() {
            return uinConfidence;
        }

        public String getBase64Image() {
            return base64Image;
        }

        @Override
        public String toString() {
            // Only the image length is printed, or "none" when absent, so a long base64 string
            // does not flood the output. A 40000-char image prints "40000 chars".
            return String.format(Locale.US, "code = %d, message = %s, url = %s, name = %s %f, phone = %s %f, uin = %s %f, image = %s",
                    code, message, url, name, nameConfidence, phone, phoneConfidence, uin, uinConfidence,
                    base64Image == null ? "none" : base64Image.length() + " chars");
        }
    }

    private final int code;
    private final String message;
    private final Map<String, NameCardResult> nameCardResults;

    public OcrNameCardResult(int httpCode, String httpMessage, int code, String message,
                             Map<String, NameCardResult> nameCardResults) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.nameCardResults = nameCardResults;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, NameCardResult> getNameCardResults() {
        return nameCardResults;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // Unlike most results here, items are printed whatever the overall code, as long as the
        // map is non-null. The order follows the map's iteration order.
        if (nameCardResults != null) {
            for (NameCardResult item : nameCardResults.values()) desc.append("  ").append(item).append("\n");
        }
        return desc.toString();
    }
}
