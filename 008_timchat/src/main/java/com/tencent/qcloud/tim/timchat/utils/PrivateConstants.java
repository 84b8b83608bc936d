package com.tencent.qcloud.tim.timchat.utils;

/**
 * The vendor push ids, filled by GlobalApp.init.
 */
public class PrivateConstants {
    /**
     * The *_BUZID values are the business ids ThirdPushTokenMgr passes with the token.
     */
    public static long XM_PUSH_BUZID;
    public static String XM_PUSH_APPID;
    public static String XM_PUSH_APPKEY;
    public static long HW_PUSH_BUZID;
    public static String HW_PUSH_APPID;
}
