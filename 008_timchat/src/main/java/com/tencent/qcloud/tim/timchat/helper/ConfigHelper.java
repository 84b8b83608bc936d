package com.tencent.qcloud.tim.timchat.helper;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class ConfigHelper {
    /**
     * A new settings object with the defaults on each call.
     */
    public TUIKitConfigs getConfigs() {
        return new TUIKitConfigs();
    }
}
