package com.tencent.qcloud.facein.common;

/**
 * The card fields of the current user: filled by the ID-card screen, edited on the confirm screen
 * and read by the checks that follow.
 */
public class UserIdCardInfo {
    /**
     * Static and shared by every screen; each field is null until the card screen sets it.
     */
    public static String name;
    public static String id;
    public static String addr;
    public static String authority;
    public static String date;
}
