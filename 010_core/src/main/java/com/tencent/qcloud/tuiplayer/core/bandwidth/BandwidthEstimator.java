package com.tencent.qcloud.tuiplayer.core.bandwidth;

/**
 * Keeps the latest measured bandwidth; 0 until one is measured.
 */
public class BandwidthEstimator {
    /**
     * volatile, so any thread reads the latest write, never a torn long.
     */
    private volatile long bandwidth;

    public long getBandwidth() {
        return bandwidth;
    }

    public void updateBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }
}
