// Stand-in for the IM SDK's V2 offline-push manager (outside code that can't be had): the same push binding and
// foreground/background state as the old API's TIMManager, which it hands each call to.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMManager;

public class V2TIMOfflinePushManager {
    /** A null config unbinds the token. */
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        TIMManager.getInstance().setOfflinePushToken(config == null ? 0 : config.getBusinessID(),
                config == null ? null : config.getToken(), V2TIMManager.toTIMCallBack(callback));
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        TIMBackgroundParam param = new TIMBackgroundParam();
        param.setC2cUnread(unreadCount);
        TIMManager.getInstance().doBackground(param, V2TIMManager.toTIMCallBack(callback));
    }

    public void doForeground(V2TIMCallback callback) {
        TIMManager.getInstance().doForeground(V2TIMManager.toTIMCallBack(callback));
    }
}
