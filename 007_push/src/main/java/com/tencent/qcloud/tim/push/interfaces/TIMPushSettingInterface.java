package com.tencent.qcloud.tim.push.interfaces;

import android.content.Context;

public interface TIMPushSettingInterface {
    void init(Context context);
    void getToken(TIMPushTokenCallback callback);
}
