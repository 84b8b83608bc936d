// Stand-in for the IM SDK's V2 offline-push manager (outside code that can't be had): keeps the bound push
// config and the foreground/background state, each change sent to the IM server stand-in (V2TIMManager).
package com.tencent.imsdk.v2;

import org.json.JSONException;
import org.json.JSONObject;

public class V2TIMOfflinePushManager {
    /** The bound config; null when unregistered. */
    public V2TIMOfflinePushConfig config;
    public boolean background;
    public int unreadCount;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        String json = "{}";
        if (config != null) {
            json = object("businessID", config.getBusinessID(), "token", config.getToken()).toString();
        }
        if (V2TIMManager.getInstance().call("setOfflinePushConfig", json, callback)) {
            this.config = config;
        }
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().call("doBackground", object("unreadCount", unreadCount).toString(), callback)) {
            background = true;
            this.unreadCount = unreadCount;
        }
    }

    public void doForeground(V2TIMCallback callback) {
        if (V2TIMManager.getInstance().call("doForeground", "{}", callback)) {
            background = false;
        }
    }

    private static JSONObject object(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
