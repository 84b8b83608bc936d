/*
 * Gets the device push token through the vendor push setting and hands one result to every caller
 * waiting for it. requestToken queues the caller and runs one request at a time, first parsing an
 * optional JSON config into TIMPushConfig. tokenCallback receives the outcome, and
 * notifyTokenSuccess or notifyTokenError deliver it, set the cached token and allow new requests;
 * reset drops the cache and the queue, and getToken answers from the cache when it can.
 */
package com.tencent.qcloud.tim.push.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushErrorBean;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.interfaces.TIMPushSettingInterface;
import com.tencent.qcloud.tim.push.interfaces.TIMPushTokenCallback;
import com.tencent.qcloud.tim.push.oempush.OEMPushSetting;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;

import java.util.ArrayList;
import java.util.List;

public class TIMPushTokenRequester {
    public static final String                      TAG = "TIMPushTokenRequester";
    public static final int                         INVALID_CODE = -1;
    public static TIMPushTokenRequester             instance;

    public          String                          cachedToken;
    public          boolean                         isRequesting;
    public          TIMPushSettingInterface         settingInterface;
    public          List<TIMPushCallback>           pendingCallbacks;
    /**
     * Turns a vendor error into a code and text, falling back to -1 and "onTokenErrorCallBack"
     * when no error bean comes.
     */
    public          TIMPushTokenCallback            tokenCallback = new TIMPushTokenCallback() {
        @Override
        public void onTokenSuccess(String token) {
            notifyTokenSuccess(token);
        }

        @Override
        public void onTokenError(TIMPushErrorBean errorBean) {
            int errCode = INVALID_CODE;
            String desc = "onTokenErrorCallBack";
            if (errorBean != null) {
                errCode = (int)errorBean.getErrorCode();
                desc = errorBean.getErrorDescription();
                TIMPushLog.logError(TAG, "onTokenErrorCallBack code = "+ errCode + ", code des = " + desc);
            }
            notifyTokenError(errCode, desc, null);
        }
    };

    private TIMPushTokenRequester() {
        pendingCallbacks = new ArrayList<>();
        isRequesting = false;
    }

    public static TIMPushTokenRequester getInstance() {
        if (instance == null) {
            instance = new TIMPushTokenRequester();
        }
        return instance;
    }

    /**
     * While a request is running, callers only join the queue. A JSON that fails to parse errors
     * every queued caller at once. The token callback is handed over before init is called.
     */
    public void requestToken(Context context, String json, TIMPushCallback callback) {
        if (isRequesting) {
            pendingCallbacks.add(callback);
            return;
        }
        isRequesting = true;
        pendingCallbacks.add(callback);

        if (!applyJsonConfig(json)) {
            TIMPushLog.logError(TAG, "getPushToken with json failed");
            notifyTokenError(INVALID_CODE, "getPushToken with json failed", null);
            return;
        }

        if (settingInterface == null) {
            settingInterface = new OEMPushSetting();
        }
        settingInterface.getToken(tokenCallback);
        settingInterface.init(context);
    }

    /**
     * Empty JSON means the loaded config is kept.
     */
    public boolean applyJsonConfig(String json) {
        // 没有json不需要解析
        if (TextUtils.isEmpty(json)) {
            return true;
        }

        // 解析 json 并存入 timpush
        TIMPushLog.logDebug(TAG, "getPushToken with json");
        if (!parseRegisterBean(json)) {
            TIMPushLog.logError(TAG, "parseJson2TIMPushRegisterBean failed");
            return false;
        }
        return true;
    }

    public boolean parseRegisterBean(String json) {
        try {
            TIMPushJsonBean bean = new Gson().fromJson(json, TIMPushJsonBean.class);
            if (bean != null) {
                TIMPushConfig.getInstance().setRegisterPushBean(bean);
                return true;
            } else {
                TIMPushLog.logError(TAG, "parse timPushJsonBean is null");
            }
        } catch (Exception e) {
            TIMPushLog.logError(TAG, "parse json error =" + e);
        }
        return false;
    }

    /**
     * Queued callbacks are discarded without being called, and null is passed as the token
     * callback.
     */
    public void reset() {
        cachedToken = "";
        isRequesting = false;
        pendingCallbacks.clear();

        if (settingInterface == null) {
            settingInterface = new OEMPushSetting();
        }
        settingInterface.getToken(null);
    }

    public void getToken(Context context, String json, TIMPushCallback callback) {
        if (!TextUtils.isEmpty(cachedToken)) {
            TIMPushCallback.callbackOnSuccess(callback, cachedToken);
            return;
        }

        requestToken(context, json, callback);
    }

    public void onTokenUpdated(String token) {
        notifyTokenSuccess(token);
    }

    /**
     * Results go to every queued callback in the order they were added; the queue is cleared and
     * new requests are allowed again first, so a callback may start the next request.
     */
    public final void notifyTokenSuccess(String token) {
        cachedToken = token;
        List<TIMPushCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        isRequesting = false;
        for (TIMPushCallback callback : callbacks) {
            TIMPushCallback.callbackOnSuccess(callback, token);
        }
    }

    /**
     * Clears the cache, so getToken does not answer with an old token after a failure.
     */
    public final void notifyTokenError(int errCode, String errMsg, Object data) {
        cachedToken = "";
        List<TIMPushCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        isRequesting = false;
        for (TIMPushCallback callback : callbacks) {
            TIMPushCallback.callbackOnError(callback, errCode, errMsg, data);
        }
    }
}
