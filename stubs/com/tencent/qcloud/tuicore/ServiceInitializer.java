// Stand-in for the UI core's service initializer (outside code that can't be had): hands out the running
// application's context.
package com.tencent.qcloud.tuicore;

import android.app.ActivityThread;
import android.content.Context;

public class ServiceInitializer {
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
