// Stand-in for the IM SDK's TIMFriendshipManager (old API): answers one profile per user id.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    public void getUsersProfile(List<String> users, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String user : users)
            profiles.add(new TIMUserProfile(user));
        // The callback runs before this method returns, with an id-only profile per user; the real
        // SDK answers asynchronously after asking its server.
        callback.onSuccess(profiles);
    }
}
