package com.tencent.qcloud.tim.timchat;

import android.app.Application;

import com.tencent.qcloud.tim.push.TIMPushService;

/**
 * The program's Application, declared in AndroidManifest.xml.
 */
public class DemoApplication extends Application {
    /**
     * GlobalApp is set up with this Application before the push service is initialised with it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalApp.onApplicationCreate(this);
        TIMPushService.getInstance().initialize(this);
    }
}
