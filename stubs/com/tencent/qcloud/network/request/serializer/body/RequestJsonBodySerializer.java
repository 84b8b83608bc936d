/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): an
 * application/json object of the given pairs.
 */
package com.tencent.qcloud.network.request.serializer.body;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestJsonBodySerializer extends RequestBodySerializer {

    private final Map<String, String> pairs = new LinkedHashMap<>();

    public void bodyKeyValue(String key, String value) {
        pairs.put(key, value);
    }

    @Override
    public RequestBody body() {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), JSON.toJSONString(pairs));
    }
}
