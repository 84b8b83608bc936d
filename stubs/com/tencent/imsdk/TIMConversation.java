// Stand-in for the IM SDK's TIMConversation (old API): one conversation of the in-memory IM server in TIMManager.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType mType;
    private final String mPeer;
    private final List<TIMMessage> mMessages = new ArrayList<>();
    private long mUnread;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    /** No group is ever named on this server. */
    public String getGroupName() {
        return "";
    }

    public long getUnreadMessageNum() {
        return mUnread;
    }

    public TIMMessage getLastMsg() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    /** The messages of this conversation, oldest first. */
    public List<TIMMessage> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager manager = TIMManager.getInstance();
        String me = manager.getLoginUser();
        if (me == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        msg.setSender(me, System.currentTimeMillis() / 1000);
        mMessages.add(msg);
        if (mType == TIMConversationType.Group)
            TIMGroupManager.getInstance().addMember(mPeer, me);
        callback.onSuccess(msg);
        // A message to oneself arrives as a new one.
        if (mType == TIMConversationType.C2C && mPeer.equals(me)) {
            mUnread++;
            manager.deliver(Collections.singletonList(msg));
        }
    }
}
