package com.tencent.qcloud.tim.uikit.config;

/**
 * The kit's settings handed to TUIKit.init; the defaults are all the kit uses.
 */
public class TUIKitConfigs {
}
