/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): maps a
 * JSON reply body onto the result class with fastjson.
 */
package com.tencent.qcloud.network.response.serializer.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.network.exception.QCloudException;

public class ResponseJsonBodySerializer {

    protected final Class<?> clazz;

    public ResponseJsonBodySerializer(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Object serialize(String body) throws QCloudException {
        try {
            JSONObject json = JSON.parseObject(body);
            if (json == null) {
                throw new QCloudException("empty reply body");
            }
            return map(json);
        } catch (JSONException e) {
            throw new QCloudException("reply is not JSON: " + body, e);
        }
    }

    protected Object map(JSONObject json) {
        return json.toJavaObject(clazz);
    }
}
