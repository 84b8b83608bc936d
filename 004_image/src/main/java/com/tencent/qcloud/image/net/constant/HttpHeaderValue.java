/*
 * Holds the content type value for raw binary data.
 */
package com.tencent.qcloud.image.net.constant;

public class HttpHeaderValue {

    public static final String HTTP_CONTENT_TYPE = "application/octet-stream";
}
