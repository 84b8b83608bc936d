// Stand-in for the IM SDK's V2 API (outside code that can't be had): result callback.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
