/*
 * Lets a player read a resolution, report one back, and ask about auto bitrate.
 */
package com.tencent.qcloud.tuiplayer.core.resolution;

public interface ResolutionSelector {
    long getResolution();
    void setResolution(long resolution);
    boolean isAutoBitrate();
}
