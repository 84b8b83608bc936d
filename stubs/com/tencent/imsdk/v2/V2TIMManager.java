// Stand-in for the IM SDK's V2 API (outside code that can't be had). It shares the SDK's one login with the old API
// (TIMManager, where the IM server is played in this JVM); experimental API calls reach that server only when logged
// in, and each one that does is recorded as its API name and JSON parameter.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = TIMManager.STATUS_LOGINED;
    public static final int V2TIM_STATUS_LOGOUT = TIMManager.STATUS_LOGOUT;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    /** What reached the server, in order: {API name, JSON parameter}. */
    public final List<String[]> serverCalls = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public int getLoginStatus() {
        return TIMManager.getInstance().getLoginStatus();
    }

    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        if (getLoginStatus() != V2TIM_STATUS_LOGINED) {
            if (callback != null) {
                callback.onError(6014, "not logged in");
            }
            return;
        }
        serverCalls.add(new String[] {api, param == null ? null : param.toString()});
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** The old API's callback form of a V2 callback. */
    static TIMCallBack toTIMCallBack(V2TIMCallback callback) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
    }
}
