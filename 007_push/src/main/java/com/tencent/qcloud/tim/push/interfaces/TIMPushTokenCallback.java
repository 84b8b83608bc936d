package com.tencent.qcloud.tim.push.interfaces;

import com.tencent.qcloud.tim.push.bean.TIMPushErrorBean;

public interface TIMPushTokenCallback {
    void onTokenSuccess(String token);
    void onTokenError(TIMPushErrorBean errorBean);
}
