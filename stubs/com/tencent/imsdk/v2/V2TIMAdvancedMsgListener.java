// Stand-in for the IM SDK's V2 API (outside code that can't be had): message events.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
