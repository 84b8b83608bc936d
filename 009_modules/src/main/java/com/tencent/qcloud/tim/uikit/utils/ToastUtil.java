package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    /** Shows msg briefly on the main thread, from any thread. */
    public static void toastShortMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Needs TUIKit.init to have run first, since that call stores the context.
                Toast.makeText(TUIKit.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
