package com.tencent.qcloud.tim.timchat;

import android.app.Application;

/**
 * The program's Application, declared in AndroidManifest.xml.
 */
public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalApp.onApplicationCreate(this);
    }
}
