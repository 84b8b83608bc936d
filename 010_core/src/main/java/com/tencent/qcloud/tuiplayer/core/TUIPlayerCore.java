/*
 * One-time global setup: init keeps the application context, passes the license settings to
 * authorization and sets the logging switch, while getContext returns whatever init stored.
 */
package com.tencent.qcloud.tuiplayer.core;

import android.content.Context;

import com.tencent.qcloud.tuiplayer.core.compat.SuperResolutionProxy;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

public class TUIPlayerCore {

    static {
        // Runs once when the class is first loaded, so the native library is in place before any
        // static method of this class runs.
        System.loadLibrary("tctuiplcore");
    }

    public static final String TAG = "TUIPlayerCore";
    /**
     * Null until init is called; getContext returns this field as is.
     */
    private static Context appContext;

    private TUIPlayerCore() {
    }

    /**
     * 内核初始化
     *
     */
    public static void init(Context context, TUIPlayerConfig config) {
        appContext = context.getApplicationContext();

        LicenseChecker.initAuth(appContext, config.licenseUrl,config.licenseKey);
        TUIPlayerLog.sEnableLog = config.enableLog;
    }

    /**
     * 设置超分资源
     *
     * @param resource 超分资源
     */
    public static void setSuperResolutionResource(Context context, String resource) {
        SuperResolutionProxy.setSuperResolutionResource(context, resource);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getSDKVersionStr() {
        // Returns a fixed string literal rather than a value read at run time.
        return "2.0.1";
    }
}
