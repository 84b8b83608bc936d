/*
 * Holds no constants; the private constructor prevents any instance.
 */
package com.tencent.qcloud.image.net.constant;

public final class HttpParameterKey {

    private HttpParameterKey(){}
}
