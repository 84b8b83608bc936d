package com.tencent.qcloud.tim.timchat.thirdpush;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.timchat.utils.DemoLog;
import com.tencent.qcloud.tim.timchat.utils.PrivateConstants;

/**
 * Keeps the vendor push token and hands it to the IM SDK with the brand's push business id once someone is
 * logged in.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private static final ThirdPushTokenMgr sInstance = new ThirdPushTokenMgr();
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return sInstance;
    }

    /**
     * Only stored; it reaches the SDK at the next setPushTokenToTIM.
     */
    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public void setPushTokenToTIM() {
        // Returns quietly until there is both a token and a logged-in user, so it can be called
        // again after login.
        if (TextUtils.isEmpty(mThirdPushToken) || TIMManager.getInstance().getLoginUser() == null) {
            DemoLog.i(TAG, "setPushTokenToTIM: no token or not logged in yet");
            return;
        }
        // Stays 0 when the device is neither of the brands checked below.
        long businessId = 0;
        if (IMFunc.isBrandXiaoMi()) {
            businessId = PrivateConstants.XM_PUSH_BUZID;
        } else if (IMFunc.isBrandHuawei()) {
            businessId = PrivateConstants.HW_PUSH_BUZID;
        }
        // A failure is only logged and is not retried.
        TIMManager.getInstance().setOfflinePushToken(businessId, mThirdPushToken, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DemoLog.e(TAG, "setOfflinePushToken err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                DemoLog.i(TAG, "setOfflinePushToken success");
            }
        });
    }
}
