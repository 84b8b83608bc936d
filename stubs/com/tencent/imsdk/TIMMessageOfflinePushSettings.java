// Stand-in for the IM SDK's TIMMessageOfflinePushSettings (old API): how a message shows as an offline push.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMMessageOfflinePushSettings {
    private String mDescr;
    private AndroidSettings mAndroidSettings;
    private IOSSettings mIosSettings;

    public void setDescr(String descr) {
        mDescr = descr;
    }

    public String getDescr() {
        return mDescr;
    }

    public void setAndroidSettings(AndroidSettings settings) {
        mAndroidSettings = settings;
    }

    public AndroidSettings getAndroidSettings() {
        return mAndroidSettings;
    }

    public void setIosSettings(IOSSettings settings) {
        mIosSettings = settings;
    }

    public IOSSettings getIosSettings() {
        return mIosSettings;
    }

    public static class AndroidSettings {
        private Uri mSound;
        private String mTitle;

        public void setSound(Uri sound) {
            mSound = sound;
        }

        public Uri getSound() {
            return mSound;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class IOSSettings {
        private String mSound;
        private String mTitle;

        public void setSound(String sound) {
            mSound = sound;
        }

        public String getSound() {
            return mSound;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }
}
