/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): a failed
 * request (I/O error, cancel, missing upload file, unreadable reply, released manager).
 */
package com.tencent.qcloud.network.exception;

public class QCloudException extends Exception {

    public QCloudException(String message) {
        super(message);
    }

    public QCloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
