package com.tencent.qcloud.tim.timchat.login;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class LoginForDevActivity extends Activity {
    /** Asks for the runtime permissions not yet granted: notifications, on Android 13 and later. */
    public static void checkPermission(Activity activity) {
        // Before Android 13, notifications need no runtime grant, so nothing is asked. 100 is the
        // request code the result returns with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        }
    }
}
