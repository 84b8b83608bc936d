// Stand-in for the IM SDK's TIMConversationType (old API).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
