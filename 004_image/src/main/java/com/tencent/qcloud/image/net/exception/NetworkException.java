package com.tencent.qcloud.image.net.exception;

/**
 * A request that failed on the network or with an HTTP error code.
 */
public class NetworkException extends Exception {

    public NetworkException(NetworkExceptionType exceptionType) {
        super(exceptionType.message);
    }

    public NetworkException(int httpCode, String httpMessage) {
        // For example, 404 and "Not Found" give the message "404 Not Found".
        super(httpCode + " " + httpMessage);
    }
}
