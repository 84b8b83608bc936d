package com.tencent.qcloud.tim.push.oempush;

import android.content.Context;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushErrorBean;
import com.tencent.qcloud.tim.push.interfaces.TIMPushSettingInterface;
import com.tencent.qcloud.tim.push.interfaces.TIMPushTokenCallback;

import vendorpush.VendorPushClient;

/**
 * Gets the push token from the push service of the device's maker, chosen by the brand id in
 * TIMPushConfig. The result goes to the callback last given to getToken; null detaches it.
 */
public class OEMPushSetting implements TIMPushSettingInterface {
    private TIMPushTokenCallback callback;

    @Override
    public void init(Context context) {
        // The brand id is read once, here. A later setBrandId does not register again.
        VendorPushClient.register(context, TIMPushConfig.getInstance().getBrandId(), new VendorPushClient.Listener() {
            @Override
            public void onToken(String token) {
                // A token that arrives before getToken is called is dropped, not kept for later.
                if (callback != null) {
                    callback.onTokenSuccess(token);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onTokenError(new TIMPushErrorBean(code, message));
                }
            }
        });
    }

    @Override
    public void getToken(TIMPushTokenCallback callback) {
        this.callback = callback;
    }
}
