/*
 * Classifies a URL string as a live stream by its scheme prefix or, for HTTP(S), by whether it
 * contains ".flv".
 */
package com.tencent.qcloud.tuiplayer.core.tools;

import android.text.TextUtils;

/**
 * @desc: 判断是否是直播 Url
 */

public class LiveUrlChecker {
    public static boolean isLiveUrl(String url) {
        // Null or empty input fails every check, so this returns false.
        return isRtmpUrl(url) || isWebrtcUrl(url) || isHttpFlvUrl(url);
    }

    /**
     * @desc: 是否是 RTMP URL
     */
    private static boolean isRtmpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("rtmp");
    }

    /**
     * @desc: 是否是 webRTC URL
     */
    private static boolean isWebrtcUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("webrtc");
    }

    /**
     * @desc: 是否是 FLV URL
     */
    private static boolean isHttpFlvUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv");
    }
}
