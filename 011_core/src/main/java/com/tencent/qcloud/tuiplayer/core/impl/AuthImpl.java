/*
 * Loads the native library tctuiplcore when the class initializes, passes a licence URL and key to
 * TXLiveBase, and reports authorization through a native check.
 */
package com.tencent.qcloud.tuiplayer.core.impl;

import android.content.Context;

import com.tencent.rtmp.TXLiveBase;

public class AuthImpl {

    static {
        System.loadLibrary("tctuiplcore");
    }

    public static void initAuth(Context context, String url, String key) {
        TXLiveBase.getInstance().setLicence(context, url, key);
    }


    public static boolean isAuthorized() {
        return checkP();
    }

    private static native boolean checkP();

}
