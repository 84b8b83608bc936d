/*
 * Callbacks a NetworkTask raises as a request moves through send, response, retry, HTTP failure,
 * final failure or cancellation, each given that request's RequestMessage.
 */
package com.tencent.qcloud.image.net;

import com.tencent.qcloud.image.net.exception.NetworkException;

import okhttp3.Response;

public interface NetworkStateListener {

    void onSend(RequestMessage requestMessage);

    void onResponse(RequestMessage requestMessage, Response response);

    void onRetry(RequestMessage requestMessage, int retryTimes);

    void onHttpFail(RequestMessage requestMessage, int httpCode, String httpMessage);

    void onFail(RequestMessage request, NetworkException ex);

    void onCancel(RequestMessage requestMessage, boolean executing);
}
