package com.tencent.qcloud.tim.push.bean;

/**
 * The push config of one app, read by Gson from the config asset or from the JSON given to
 * registerPush: the business id of each maker's push service, and the FCM private ring channel.
 */
public class TIMPushJsonBean {
    /**
     * With Gson's default naming these names are the JSON keys, including the Bussiness spelling.
     * A renamed field is left null without any error.
     */
    private String huaweiPushBussinessId;
    private String xiaomiPushBussinessId;
    private String oppoPushBussinessId;
    private String vivoPushBussinessId;
    private String meizuPushBussinessId;
    private String honorPushBussinessId;
    private String fcmPushBussinessId;
    private String fcmPushChannelId;
    private String fcmPushChannelSoundName;

    public String getHuaweiPushBussinessId() {
        return huaweiPushBussinessId;
    }

    public String getXiaomiPushBussinessId() {
        return xiaomiPushBussinessId;
    }

    public String getOppoPushBussinessId() {
        return oppoPushBussinessId;
    }

    public String getVivoPushBussinessId() {
        return vivoPushBussinessId;
    }

    public String getMeizuPushBussinessId() {
        return meizuPushBussinessId;
    }

    public String getHonorPushBussinessId() {
        return honorPushBussinessId;
    }

    public String getFcmPushBussinessId() {
        return fcmPushBussinessId;
    }

    public String getFcmPushChannelId() {
        return fcmPushChannelId;
    }

    /**
     * Only the channel pair has setters, so it can be filled in after parsing. The business ids
     * come from the JSON alone.
     */
    public void setFcmPushChannelId(String fcmPushChannelId) {
        this.fcmPushChannelId = fcmPushChannelId;
    }

    public String getFcmPushChannelSoundName() {
        return fcmPushChannelSoundName;
    }

    public void setFcmPushChannelSoundName(String fcmPushChannelSoundName) {
        this.fcmPushChannelSoundName = fcmPushChannelSoundName;
    }
}
