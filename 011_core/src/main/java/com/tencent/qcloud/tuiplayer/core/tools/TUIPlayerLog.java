package com.tencent.qcloud.tuiplayer.core.tools;

import com.tencent.liteav.base.util.LiteavLog;

/**
 * Static wrappers around LiteavLog that drop every message while sEnableLog is false.
 */
public class TUIPlayerLog {
    /**
     * Public and mutable, so any caller can switch logging off for the whole process; the flag is
     * read on each call.
     */
    public static boolean sEnableLog = true;

    public static void v(String tag, String content) {
        if (sEnableLog) {
            LiteavLog.v(tag, content);
        }
    }

    public static void v(String tag, String content, Throwable tr) {
        if (sEnableLog) {
            LiteavLog.v(tag, content, tr);
        }
    }

    public static void d(String tag, String content) {
        if (sEnableLog) {
            LiteavLog.d(tag, content);
        }
    }

    public static void d(String tag, String content, Throwable tr) {
        if (sEnableLog) {
            LiteavLog.d(tag, content, tr);
        }
    }

    public static void i(String tag, String content) {
        if (sEnableLog) {
            LiteavLog.i(tag, content);
        }
    }

    public static void i(String tag, String content, Throwable tr) {
        if (sEnableLog) {
            LiteavLog.i(tag, content, tr);
        }
    }

    public static void w(String tag, String content) {
        if (sEnableLog) {
            LiteavLog.w(tag, content);
        }
    }

    public static void w(String tag, String content, Throwable tr) {
        if (sEnableLog) {
            LiteavLog.w(tag, content, tr);
        }
    }

    public static void e(String tag, String content) {
        if (sEnableLog) {
            LiteavLog.e(tag, content);
        }
    }

    public static void e(String tag, String content, Throwable tr) {
        if (sEnableLog) {
            LiteavLog.e(tag, content, tr);
        }
    }
}
