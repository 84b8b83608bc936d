// Stand-in for the video player SDK's base (com.tencent.rtmp): SDK version and the licence values it is given.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    /**
     * A fixed string in this stub, not read from any linked SDK.
     */
    public static String getSDKVersionStr() {
        return "11.7.0";
    }

    /**
     * This stub only stores url and key; context is ignored and no licence is checked.
     */
    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public String getLicenceKey() {
        return licenceKey;
    }
}
