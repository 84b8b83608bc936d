package com.tencent.qcloud.image.services.model;

import java.util.Locale;
import java.util.Map;

/**
 * Result of porn detection: one item per url or file name.
 */
public class PornDetectResult extends QImageResult {

    /**
     * One image. The short constructor is for a failed item.
     */
    public static final class PornResult {
        /**
         * code and message are the status of this one image. result, the scores and forbidStatus
         * stay 0 when the item failed.
         */
        private final int code, result, forbidStatus;
        private final String message, url;
        private final double confidence, normalScore, hotScore, pornScore;

        /**
         * Every score, the result and the forbid status are 0, so a failed item is told apart by
         * its code, not by its scores.
         */
        public PornResult(int code, String message, String url) {
            this(code, message, url, 0, 0, 0, 0, 0, 0);
        }

        public PornResult(int code, String message, String url, int result, double confidence,
                          double normalScore, double hotScore, double pornScore, int forbidStatus) {
            this.code = code;
            this.message = message;
            this.url = url;
            this.result = result;
            this.confidence = confidence;
            this.normalScore = normalScore;
            this.hotScore = hotScore;
            this.pornScore = pornScore;
            this.forbidStatus = forbidStatus;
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

        public int getResult() {
            return result;
        }

        public double getConfidence() {
            return confidence;
        }

        public double getNormalScore() {
            return normalScore;
        }

        public double getHotScore() {
            return hotScore;
        }

        public double getPornScore() {
            return pornScore;
        }

        public int getForbidStatus() {
            return forbidStatus;
        }

        @Override
        public String toString() {
            // Locale.US keeps the decimal point a dot on every device. %f prints six decimals, so
            // 0.5 shows as 0.500000.
            return String.format(Locale.US, "code = %d, message = %s, url = %s, result = %d, confidence = %f, "
                            + "normal score = %f, hot score = %f, porn score = %f, forbid status = %d",
                    code, message, url, result, confidence, normalScore, hotScore, pornScore, forbidStatus);
        }
    }

    private final int code;
    private final String message;
    /**
     * Keyed by the url or file name of each image. It may be null, and toString allows for that.
     */
    private final Map<String, PornResult> pornResults;

    public PornDetectResult(int httpCode, String httpMessage, int code, String message,
                            Map<String, PornResult> pornResults) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.pornResults = pornResults;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, PornResult> getPornResults() {
        return pornResults;
    }

    @Override
    public String toString() {
        // Two status lines come first, then one indented line per item in the map's iteration
        // order.
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // With a null map only the two status lines are printed.
        if (pornResults != null) {
            for (PornResult item : pornResults.values()) desc.append("  ").append(item).append("\n");
        }
        return desc.toString();
    }
}
