// Stand-in for the IM SDK's TIMBackgroundParam (old API): the unread count reported on going to background.
package com.tencent.imsdk;

public class TIMBackgroundParam {
    private int mC2cUnread;

    public void setC2cUnread(int c2cUnread) {
        mC2cUnread = c2cUnread;
    }

    public int getC2cUnread() {
        return mC2cUnread;
    }
}
