// Stand-in for the IM SDK's TIMManager (old API): the IM server is played in this JVM. It keeps the login,
// the conversations with their messages and unread counts, the message listeners, the app state and the push token
// in memory; a C2C message sent to the logged-in user's own id comes back to the listeners as a new message.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    public static final int STATUS_LOGINED = 1;
    public static final int STATUS_LOGOUT = 3;

    private static final TIMManager sInstance = new TIMManager();

    private String mLoginUser;
    // Users who logged in before in this process: autoLogin takes only these.
    private final Set<String> mKnownUsers = new HashSet<>();
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> mConversations = new LinkedHashMap<>();
    private boolean mForeground = true;
    private int mBackgroundUnread;
    private long mPushBusinessId;
    private String mPushToken;

    public static TIMManager getInstance() {
        return sInstance;
    }

    public String getVersion() {
        return "4.9.1";
    }

    /** Starts a new session: no login, no listeners, no conversations. */
    public void init(Context context, int sdkAppId) {
        mLoginUser = null;
        mMessageListeners.clear();
        mConversations.clear();
        mPushToken = null;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(6017, "identifier or userSig is empty");
            return;
        }
        mLoginUser = identifier;
        mKnownUsers.add(identifier);
        callback.onSuccess();
    }

    public void autoLogin(String identifier, TIMCallBack callback) {
        if (!mKnownUsers.contains(identifier)) {
            callback.onError(6026, "no saved login for " + identifier);
            return;
        }
        mLoginUser = identifier;
        callback.onSuccess();
    }

    public int getLoginStatus() {
        return mLoginUser == null ? STATUS_LOGOUT : STATUS_LOGINED;
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mConversations.put(key, conversation);
        }
        return conversation;
    }

    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : mConversations.values()) {
            if (conversation.getLastMsg() != null)
                list.add(conversation);
        }
        return list;
    }

    public void doForeground(TIMCallBack callback) {
        mForeground = true;
        callback.onSuccess();
    }

    public void doBackground(TIMBackgroundParam param, TIMCallBack callback) {
        mForeground = false;
        mBackgroundUnread = param.getC2cUnread();
        callback.onSuccess();
    }

    public boolean isForeground() {
        return mForeground;
    }

    public int getBackgroundUnread() {
        return mBackgroundUnread;
    }

    public void setOfflinePushToken(long businessId, String token, TIMCallBack callback) {
        if (mLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        mPushBusinessId = businessId;
        mPushToken = token;
        callback.onSuccess();
    }

    public long getOfflinePushBusinessId() {
        return mPushBusinessId;
    }

    public String getOfflinePushToken() {
        return mPushToken;
    }

    /** Hands new messages to the listeners in registration order, up to the first that returns true. */
    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<>(mMessageListeners)) {
            if (listener.onNewMessages(msgs))
                break;
        }
    }
}
