/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): makes the
 * okhttp body of a request when it is sent.
 */
package com.tencent.qcloud.network.request.serializer.body;

import com.tencent.qcloud.network.exception.QCloudException;

import okhttp3.RequestBody;

public abstract class RequestBodySerializer {

    public abstract RequestBody body() throws QCloudException;
}
