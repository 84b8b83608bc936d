/*
 * Single-method callback taking current and total counts, so a lambda can implement it.
 */
package com.tencent.qcloud.quic;

public interface ProgressCallback {
    void onProgress(long current, long total);
}
