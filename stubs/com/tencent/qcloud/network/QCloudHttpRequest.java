/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): an HTTP
 * request that its subclass fills in build(): method, path, headers, body, signature source and the serializers
 * of the reply.
 */
package com.tencent.qcloud.network;

import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;
import com.tencent.qcloud.network.cosv4.CosV4SignatureSourceSerializer;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.request.serializer.body.RequestBodySerializer;
import com.tencent.qcloud.network.response.serializer.body.ResponseJsonBodySerializer;
import com.tencent.qcloud.network.response.serializer.http.HttpPassAllSerializer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class QCloudHttpRequest extends QCloudRequest {

    /** Method, headers and path of the request. */
    public static class RequestOriginBuilder {
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String path = "";

        public void method(String method) {
            this.method = method;
        }

        public void header(String name, String value) {
            headers.put(name, value);
        }

        /** Appends a segment, joined to the path so far with exactly one "/". */
        public void pathAddRear(String segment) {
            String tail = segment.startsWith("/") ? segment.substring(1) : segment;
            path = (path.endsWith("/") ? path : path + "/") + tail;
        }
    }

    protected RequestOriginBuilder requestOriginBuilder = new RequestOriginBuilder();
    protected CosV4SignatureSourceSerializer sourceSerializer;
    protected HttpPassAllSerializer responseSerializer;
    protected ResponseJsonBodySerializer responseBodySerializer;
    private RequestBodySerializer requestBodySerializer;

    public abstract void build();

    public void setRequestBodySerializer(RequestBodySerializer requestBodySerializer) {
        this.requestBodySerializer = requestBodySerializer;
    }

    public RequestBodySerializer getRequestBodySerializer() {
        return requestBodySerializer;
    }

    /** The okhttp request: base URL of the config, path, headers, user agent, signature and body. */
    Request toHttpRequest(QCloudServiceConfig config, CosV4CredentialProvider credentialProvider)
            throws QCloudException {
        Request.Builder builder = new Request.Builder().url(config.getBaseUrl() + requestOriginBuilder.path);
        for (Map.Entry<String, String> header : requestOriginBuilder.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.header("User-Agent", config.getUserAgent());
        if (credentialProvider != null) {
            builder.header("Authorization", credentialProvider.signature(sourceSerializer.source()));
        }
        return builder.method(requestOriginBuilder.method, requestBodySerializer.body()).build();
    }

    /** The result object: the reply's body through the response serializer, then the body serializer. */
    Object parseReply(Response response) throws IOException, QCloudException {
        return responseBodySerializer.serialize(responseSerializer.serialize(response));
    }
}
