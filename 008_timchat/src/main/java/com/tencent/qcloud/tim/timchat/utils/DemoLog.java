package com.tencent.qcloud.tim.timchat.utils;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log, one per level used.
 */
public class DemoLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
