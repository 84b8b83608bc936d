package com.tencent.qcloud.tim.push;

import android.content.Context;

import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

/**
 * Process-wide push settings: the business ids read from the config, the device's brand and the
 * FCM private ring switch. The bean is null until a config loads.
 */
public class TIMPushConfig {
    /**
     * Built once at class load; every caller shares this one config.
     */
    private static final TIMPushConfig instance = new TIMPushConfig();

    private Context context;
    /**
     * createChannel falls back to the default channel while this is null.
     */
    private TIMPushJsonBean registerPushBean;
    /**
     * Selects the maker's push service that OEMPushSetting registers with. It is 0 until set.
     */
    private int brandId;
    private String readJsonVersion;
    /**
     * When true and the bean names a channel, notifications are posted to that channel with its
     * sound.
     */
    private boolean enableFCMPrivateRing;
    private boolean enableNotificationListener;

    public static TIMPushConfig getInstance() {
        return instance;
    }

    public TIMPushJsonBean getRegisterPushBean() {
        return registerPushBean;
    }

    public void setRegisterPushBean(TIMPushJsonBean registerPushBean) {
        this.registerPushBean = registerPushBean;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setReadJsonVersion(String readJsonVersion) {
        this.readJsonVersion = readJsonVersion;
    }

    public boolean getEnableFCMPrivateRing() {
        return enableFCMPrivateRing;
    }

    public void setEnableFCMPrivateRing(boolean enableFCMPrivateRing) {
        this.enableFCMPrivateRing = enableFCMPrivateRing;
    }

    public boolean getEnableNotificationListener() {
        return enableNotificationListener;
    }
}
