package com.tencent.qcloud.image.services.common;

import com.tencent.qcloud.image.net.constant.HttpHeaderValue;

import java.util.Locale;

/**
 * The content type of an image file, told by its extension.
 */
public class MimeType {

    public static String getTypeByFileName(String fileName) {
        // Locale.US keeps lower-casing independent of the device locale. A null name becomes empty
        // and gets the default type.
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        // With no dot, lastIndexOf gives -1, so the whole name is taken as the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + extension;
            default:
                return HttpHeaderValue.HTTP_CONTENT_TYPE;
        }
    }
}
