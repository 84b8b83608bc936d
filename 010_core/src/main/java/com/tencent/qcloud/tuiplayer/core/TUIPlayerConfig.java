package com.tencent.qcloud.tuiplayer.core;

/**
 * Settings given to TUIPlayerCore.init: the licence and whether the player log is written.
 */
public class TUIPlayerConfig {
    /**
     * Plain public fields with no checks; they start null or false.
     */
    public String licenseUrl;
    public String licenseKey;
    public boolean enableLog;
}
