/*
 * Wraps IMLog so that every tag from the push module starts with TIMPush-; for example, the tag
 * Utils becomes TIMPush-Utils. logDebug, logInfo and logError only forward to d, i and e.
 */
package com.tencent.qcloud.tim.push.utils;

import com.tencent.imsdk.common.IMLog;

public class TIMPushLog extends IMLog {

    public static final String tagPrefix = "TIMPush-";

    /**
     * A null tag gives TIMPush-null, because string concatenation turns null into that text.
     */
    public static String buildTag(String tag) {
        return tagPrefix + tag;
    }

    public static void v(String strTag, String strInfo) {
        IMLog.v(buildTag(strTag), strInfo);
    }

    public static void d(String strTag, String strInfo) {
        IMLog.d(buildTag(strTag), strInfo);
    }

    public static void i(String strTag, String strInfo) {
        IMLog.i(buildTag(strTag), strInfo);
    }

    public static void w(String strTag, String strInfo) {
        IMLog.w(buildTag(strTag), strInfo);
    }

    public static void e(String strTag, String strInfo) {
        IMLog.e(buildTag(strTag), strInfo);
    }

    public static void logDebug(String strTag, String strInfo) {
        d(strTag, strInfo);
    }

    public static void logInfo(String strTag, String strInfo) {
        i(strTag, strInfo);
    }

    public static void logError(String strTag, String strInfo) {
        e(strTag, strInfo);
    }
}
