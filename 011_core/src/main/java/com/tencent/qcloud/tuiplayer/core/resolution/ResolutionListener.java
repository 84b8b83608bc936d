/*
 * Callback that PlayerConfigManager invokes with each new global resolution.
 */
package com.tencent.qcloud.tuiplayer.core.resolution;

public interface ResolutionListener {
    void onGlobalResolutionChanged(long res);
}
