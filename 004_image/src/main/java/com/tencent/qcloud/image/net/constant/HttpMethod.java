/*
 * HTTP verbs that a RequestMessage can be tagged with.
 */
package com.tencent.qcloud.image.net.constant;

public enum HttpMethod {
    DELETE,
    GET,
    HEAD,
    POST,
    PUT,
    OPTIONS;
}
