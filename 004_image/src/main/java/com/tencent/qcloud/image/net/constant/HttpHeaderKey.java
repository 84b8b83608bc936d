/*
 * Header names used when building requests; the private constructor blocks instances.
 */
package com.tencent.qcloud.image.net.constant;

public class HttpHeaderKey {

    public static final String CONTENT_TYPE = "Content-type";
    public static final String CONTENT_LENGTH = "Content-length";
    public static final String AUTHORIZATION = "Authorization";

    private HttpHeaderKey() {

    }
}
