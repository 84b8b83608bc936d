package com.tencent.qcloud.image.services.exception;

/**
 * A request refused on this side before or while it is built.
 */
public class ClientException extends Exception {

    private final ClientExceptionType exceptionType;

    /**
     * The type is kept as well as the message, so callers can branch on it without parsing text.
     */
    public ClientException(ClientExceptionType exceptionType) {
        super(exceptionType.message);
        this.exceptionType = exceptionType;
    }

    public ClientExceptionType getExceptionType() {
        return exceptionType;
    }
}
