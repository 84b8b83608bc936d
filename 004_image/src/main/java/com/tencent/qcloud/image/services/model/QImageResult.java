package com.tencent.qcloud.image.services.model;

/**
 * Base of every result: the HTTP status of the reply.
 */
public abstract class QImageResult {

    /**
     * Protected so that subclasses such as PornDetectResult can print them in toString.
     */
    protected int httpCode;
    protected String httpMessage;

    public QImageResult(int httpCode, String httpMessage) {
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }
}
