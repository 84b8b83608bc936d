/*
 * Carries the URL, headers, optional body and HTTP method of one request; NetworkTask reads the
 * URL, headers and body to build each attempt.
 */
package com.tencent.qcloud.image.net;

import com.tencent.qcloud.image.net.constant.HttpMethod;

import java.util.Map;

import okhttp3.RequestBody;

public class RequestMessage {

    /**
     * Stored as passed, not copied, so headers added later go into the caller's map, which must
     * accept puts.
     */
    private final Map<String, String> headers;

    private final String serverUrl;

    private HttpMethod httpMethod;

    private RequestBody requestBody;

    /**
     * Leaves the body null; setRequestBody must supply one before NetworkTask builds its POST
     * request.
     */
    public RequestMessage(String serverUrl, Map<String, String> headers) {
        this.serverUrl = serverUrl;
        this.headers = headers;
    }

    public RequestMessage(String serverUrl, Map<String, String> headers, RequestBody body) {
        this.serverUrl = serverUrl;
        this.headers = headers;
        this.requestBody = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeaders(Map<String, String> headers) {
        // A null argument is skipped, but this.headers must be non-null here; addHeader instead
        // skips the put when the map itself is null.
        if(headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void addHeader(String key, String value) {
        if(headers != null) {
            this.headers.put(key, value);
        }
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return serverUrl;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody body) {
        this.requestBody = body;
    }


}
