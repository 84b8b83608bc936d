// Stand-in for the IM SDK's V2 API (outside code that can't be had): a message, with its offline-push info.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private V2TIMOfflinePushInfo offlinePushInfo;

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public void setOfflinePushInfo(V2TIMOfflinePushInfo offlinePushInfo) {
        this.offlinePushInfo = offlinePushInfo;
    }
}
