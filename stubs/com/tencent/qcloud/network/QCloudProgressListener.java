/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): told how
 * many bytes of an upload are written.
 */
package com.tencent.qcloud.network;

public interface QCloudProgressListener {

    void onProgress(long progress, long max);
}
