// Stand-in for the IM SDK's TIMGroupManager (old API): group membership on the in-memory IM server; a user
// joins a group by sending to it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager sInstance = new TIMGroupManager();
    private final Map<String, Set<String>> mMembers = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    void addMember(String groupId, String user) {
        Set<String> members = mMembers.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            mMembers.put(groupId, members);
        }
        members.add(user);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        Set<String> members = mMembers.get(groupId);
        if (members == null) {
            callback.onError(10010, "group " + groupId + " does not exist");
            return;
        }
        List<TIMGroupMemberInfo> infos = new ArrayList<>();
        for (String user : members)
            infos.add(new TIMGroupMemberInfo(user));
        callback.onSuccess(infos);
    }
}
