// Stand-in for the UI core's config (outside code that can't be had): the application context.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIConfig {
    public static Context getAppContext() {
        return ServiceInitializer.getAppContext();
    }
}
