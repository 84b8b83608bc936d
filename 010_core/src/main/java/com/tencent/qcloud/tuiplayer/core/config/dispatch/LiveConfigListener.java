/*
 * Callback that receives the config manager after the live configuration changes.
 */
package com.tencent.qcloud.tuiplayer.core.config.dispatch;

import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;

public interface LiveConfigListener {
    void onLiveConfigChanged(PlayerConfigManager configManager);
}
