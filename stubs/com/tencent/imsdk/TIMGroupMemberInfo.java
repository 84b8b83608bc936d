// Stand-in for the IM SDK's TIMGroupMemberInfo (old API): one member of a group.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String mUser;

    TIMGroupMemberInfo(String user) {
        mUser = user;
    }

    public String getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        return mUser;
    }
}
