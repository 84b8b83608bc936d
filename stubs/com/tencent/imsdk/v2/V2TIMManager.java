// Stand-in for the IM SDK's V2 API and the IM server behind it (outside code and a server that can't be had).
// It keeps the client's state and records each call that reaches the server, as its API name and JSON parameter;
// the server answers success, or the error code that a test switches on.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    /** What reached the server, in order: {API name, JSON parameter}. */
    public final List<String[]> serverCalls = new ArrayList<>();
    /** Non-zero: the server refuses every call with this code. */
    public int serverErrorCode;
    public int loginStatus = V2TIM_STATUS_LOGOUT;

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
        return loginStatus;
    }

    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        int code = send(api, param == null ? null : param.toString());
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess(null);
        } else {
            callback.onError(code, "server refused " + api);
        }
    }

    /** Sends one call to the server and tells the callback its answer; true on success. */
    boolean call(String api, String json, V2TIMCallback callback) {
        int code = send(api, json);
        if (callback != null) {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, "server refused " + api);
            }
        }
        return code == 0;
    }

    private synchronized int send(String api, String json) {
        serverCalls.add(new String[] {api, json});
        return serverErrorCode;
    }
}
