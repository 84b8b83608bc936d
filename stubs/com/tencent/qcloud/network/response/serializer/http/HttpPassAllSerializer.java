/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): passes
 * the reply body on whatever the HTTP status, so an error body reaches the result class.
 */
package com.tencent.qcloud.network.response.serializer.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpPassAllSerializer {

    public String serialize(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
