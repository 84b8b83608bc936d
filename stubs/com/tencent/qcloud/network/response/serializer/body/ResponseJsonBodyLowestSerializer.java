/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): like
 * ResponseJsonBodySerializer, but the keys of a "data" object are lifted to the top level first.
 */
package com.tencent.qcloud.network.response.serializer.body;

import com.alibaba.fastjson.JSONObject;

public class ResponseJsonBodyLowestSerializer extends ResponseJsonBodySerializer {

    public ResponseJsonBodyLowestSerializer(Class<?> clazz) {
        super(clazz);
    }

    @Override
    protected Object map(JSONObject json) {
        Object data = json.get("data");
        if (data instanceof JSONObject) {
            json.remove("data");
            json.putAll((JSONObject) data);
        }
        return super.map(json);
    }
}
