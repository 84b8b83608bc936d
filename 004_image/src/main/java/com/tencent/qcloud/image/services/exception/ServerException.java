package com.tencent.qcloud.image.services.exception;

/**
 * A call that reached no usable reply from the server.
 */
public class ServerException extends Exception {

    private final ServerExceptionType exceptionType;

    public ServerException(ServerExceptionType exceptionType) {
        // The type is kept as well as the message, so callers can branch on it without parsing
        // text.
        super(exceptionType.message);
        this.exceptionType = exceptionType;
    }

    public ServerExceptionType getExceptionType() {
        return exceptionType;
    }
}
