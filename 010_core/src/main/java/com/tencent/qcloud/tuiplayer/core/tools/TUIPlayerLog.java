/*
 * Logging facade that forwards to LiteavLog at five levels, verbose through error, each with and
 * without a Throwable. Every call is gated by one global flag. The module overloads add a
 * "[module]" prefix to the message and then go through the same gated methods.
 */
package com.tencent.qcloud.tuiplayer.core.tools;

import com.tencent.liteav.base.util.LiteavLog;

public class TUIPlayerLog {

    /**
     * A public static switch that is read on every call, so setting it to false silences all
     * levels at once.
     */
    public static boolean sEnableLog = true;

    public static void v(String tag, String msg) {
        if (sEnableLog) {
            LiteavLog.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (sEnableLog) {
            LiteavLog.v(tag, msg, throwable);
        }
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) {
            LiteavLog.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (sEnableLog) {
            LiteavLog.d(tag, msg, throwable);
        }
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) {
            LiteavLog.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (sEnableLog) {
            LiteavLog.i(tag, msg, throwable);
        }
    }

    public static void w(String tag, String msg) {
        if (sEnableLog) {
            LiteavLog.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (sEnableLog) {
            LiteavLog.w(tag, msg, throwable);
        }
    }
    public static void e(String tag, String msg) {
        if (sEnableLog) {
            LiteavLog.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (sEnableLog) {
            LiteavLog.e(tag, msg, throwable);
        }
    }

    /**
     * For module "Cache" and message "hit" the result is "[Cache]hit". String.format prints a null
     * argument as "null".
     */
    private static String buildModuleMessage(String module, String message) {
        return String.format("[%s]%s", module, message);
    }

    /**
     * The prefixed string is built even when logging is off, because the enable check happens only
     * in the two-argument overload.
     */
    public static void v(String module, String tag,String msg) {
        v(tag, buildModuleMessage(module, msg));
    }

    public static void d(String module, String tag,String msg) {
        d(tag, buildModuleMessage(module, msg));
    }

    public static void i(String module, String tag,String msg) {
        i(tag, buildModuleMessage(module, msg));
    }

    public static void w(String module, String tag,String msg) {
        w(tag, buildModuleMessage(module, msg));
    }

    /**
     * Keeps the Throwable and forwards it together with the prefixed message to the three-argument
     * warning method.
     */
    public static void w(String module, String tag,String msg,Throwable throwable) {
        w(tag, buildModuleMessage(module, msg),throwable);
    }

    public static void e(String module, String tag,String msg) {
        e(tag, buildModuleMessage(module, msg));
    }

    public static void e(String module, String tag,String msg,Throwable throwable) {
        e(tag, buildModuleMessage(module, msg),throwable);
    }
}
