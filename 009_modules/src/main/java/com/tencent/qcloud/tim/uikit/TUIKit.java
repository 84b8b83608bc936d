package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's entry: initialises the IM SDK, logs in, and hands the SDK's new messages to the IMEventListeners,
 * which may be added before init.
 */
public class TUIKit {
    private static Context sAppContext;
    /**
     * A listener stays held until removed, so its owner must remove it.
     */
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context;
        TIMManager.getInstance().init(context, sdkAppID);
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // Iterates a copy, so a listener may add or remove listeners while being called.
                for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                    listener.onNewMessages(msgs);
                }
                return false;
            }
        });
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Errors are tagged with module "TUIKit". Success carries no data.
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void addIMEventListener(IMEventListener listener) {
        // Null and duplicates are ignored, so each listener is called once per batch.
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }
}
