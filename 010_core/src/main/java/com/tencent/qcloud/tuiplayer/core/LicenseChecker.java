/*
 * Static entry points for kernel authorization: initAuth passes the context, license URL and key
 * to AuthImpl, and isAuthorized reports AuthImpl's result.
 */
package com.tencent.qcloud.tuiplayer.core;

import android.content.Context;

import com.tencent.qcloud.tuiplayer.core.impl.AuthImpl;

public class LicenseChecker {
    /**
     * 初始化内核鉴权
     *
     */
    public static void initAuth(Context context, String url, String key) {
        AuthImpl.initAuth(context, url, key);
    }

    /**
     * 内核是否鉴权成功
     */
    public static boolean isAuthorized() {
        return AuthImpl.isAuthorized();
    }
}
