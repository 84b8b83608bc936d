package com.tencent.qcloud.facein.exception;

/**
 * FaceInSaas运行中的异常，消息取自异常类型。
 */
public class FaceInSaasException extends Exception {

    /**
     * The message is taken from the type; the type itself is not kept.
     */
    public FaceInSaasException(FaceInSaasExceptionType type) {
        super(type.getMessage());
    }
}
