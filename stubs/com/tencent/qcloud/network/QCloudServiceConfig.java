/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): host,
 * scheme, user agent and timeouts of a service. The system property qcloud.network.endpoint (for example
 * http://127.0.0.1:8080), when set, replaces scheme, host and port of every request.
 */
package com.tencent.qcloud.network;

public class QCloudServiceConfig {

    private String httpHost;
    private String userAgent;
    private int connectionTimeout;
    private int socketTimeout;
    private boolean https;

    public void setHttpHost(String httpHost) {
        this.httpHost = httpHost;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setHttpProtocol(boolean https) {
        this.https = https;
    }

    String getUserAgent() {
        return userAgent;
    }

    int getConnectionTimeout() {
        return connectionTimeout;
    }

    int getSocketTimeout() {
        return socketTimeout;
    }

    /** scheme://host[:port] of the requests, without a trailing slash. */
    String getBaseUrl() {
        String endpoint = System.getProperty("qcloud.network.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        }
        return (https ? "https://" : "http://") + httpHost;
    }
}
