/*
 * Wraps one TXVodPlayer and calls player features that older SDK builds may lack through
 * reflection, logging the failure instead of throwing when a method is absent. It also reports
 * whether the running SDK version string compares as at least 11.6.0 through SdkVersionUtil.
 */
package com.tencent.qcloud.tuiplayer.core.compat;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.tools.SdkVersionUtil;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXVodPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 可回退版本，兼容不同版本的点播播放器
 */
public class VodVersionAdapter {

    private static final String TAG = "TUIVodVersionAdapterProxy";

    private final TXVodPlayer player;

    public VodVersionAdapter(TXVodPlayer player) {
        this.player = player;
    }

    public void applyAudioNormalization(float level) {
        try {
            // getDeclaredMethod searches only the player's runtime class and not its superclasses,
            // so a method declared higher up also ends in the catch block.
            Method method = player.getClass().getDeclaredMethod("setAudioNormalization", float.class);
            method.setAccessible(true);
            method.invoke(player, level);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LiteavLog.e(TAG, "setAudioNormalization called failed, this method may not exists in sdk, error:" + e);
        }
    }

    public boolean isSdkVersionSupported() {
        return SdkVersionUtil.isVersionAtLeast(TXLiveBase.getSDKVersionStr(), "11.6.0");
    }
}
