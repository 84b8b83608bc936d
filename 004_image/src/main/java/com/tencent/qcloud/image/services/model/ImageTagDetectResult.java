package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * Result of image tag detection. The short constructor is for failures and leaves the tags null.
 */
public class ImageTagDetectResult extends QImageResult {

    public static final class ImageTagResult {
        private final String tagName;
        /**
         * Confidence is an int here, while other results use double or float.
         */
        private final int tagConfidence;

        public ImageTagResult(String tagName, int tagConfidence) {
            this.tagName = tagName;
            this.tagConfidence = tagConfidence;
        }

        public String getTagName() {
            return tagName;
        }

        public int getTagConfidence() {
            return tagConfidence;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "tag name = %s, tag confidence = %d", tagName, tagConfidence);
        }
    }

    private final int code;
    private final String message;
    private final List<ImageTagResult> imageTags;

    public ImageTagDetectResult(int httpCode, String httpMessage, int code, String message, List<ImageTagResult> imageTags) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.imageTags = imageTags;
    }

    public ImageTagDetectResult(int httpCode, String httpMessage, int code, String message) {
        // Leaves imageTags null.
        this(httpCode, httpMessage, code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ImageTagResult> getImageTags() {
        return imageTags;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        // This header ends with a newline, unlike the face results, because tags follow on their
        // own lines.
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // The null check is needed because a result built with code 0 and no tag list would
        // otherwise throw here. In that case only the two header lines are printed.
        if (code == 0 && imageTags != null) {
            // One tag per line, each indented two spaces.
            for (ImageTagResult tag : imageTags) desc.append("  ").append(tag).append("\n");
        }
        return desc.toString();
    }
}
