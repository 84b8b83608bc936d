// Stand-in for the Xiaomi push SDK's MiPushClient: registers with no push service.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /**
     * Empty here, while the Xiaomi SDK registers the app with its push service.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
