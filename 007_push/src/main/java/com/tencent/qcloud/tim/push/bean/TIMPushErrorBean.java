package com.tencent.qcloud.tim.push.bean;

/**
 * Why a maker's push service gave no token.
 */
public class TIMPushErrorBean {
    /**
     * A long, so any maker's code fits. OEMPushSetting widens its int code into it.
     */
    private final long errorCode;
    private final String errorDescription;

    public TIMPushErrorBean(long errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
