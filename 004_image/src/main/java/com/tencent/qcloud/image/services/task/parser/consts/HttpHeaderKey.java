/*
 * Holds the HTTP header names used when building requests; AbsTask uses the Authorization key to
 * pass the signature to request parsers.
 */
package com.tencent.qcloud.image.services.task.parser.consts;

public class HttpHeaderKey {

    public static final String CONTENT_TYPE = "Content-type";
    public static final String CONTENT_LENGTH = "Content-length";
    public static final String AUTHORIZATION = "Authorization";
    public static final String USER_AGENT = "User-Agent";
    public static final String HOST = "Host";


    private HttpHeaderKey() {

    }
}
