/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): the base
 * of every request, with its priority.
 */
package com.tencent.qcloud.network;

public abstract class QCloudRequest {

    public enum QCloudRequestPriority {
        Q_CLOUD_REQUEST_PRIORITY_LOW,
        Q_CLOUD_REQUEST_PRIORITY_NORMAL
    }

    protected QCloudRequestPriority priority = QCloudRequestPriority.Q_CLOUD_REQUEST_PRIORITY_NORMAL;
}
