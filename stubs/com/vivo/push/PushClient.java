// Stand-in for the vivo push SDK's PushClient: there is no vivo push service; push turns on once the client is
// initialised, and the reg id is a fixed one.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient sInstance = new PushClient();
    private boolean mInitialized;

    public static PushClient getInstance(Context context) {
        return sInstance;
    }

    public void initialize() {
        mInitialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(mInitialized ? 0 : 1);
    }

    /**
     * Fixed in this stub, whereas the vivo SDK returns the id that its push service assigned.
     */
    public String getRegId() {
        return "vivo-reg-id-1";
    }
}
