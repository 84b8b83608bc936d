/*
 * Tags a VOD player config with this SDK's version string as custom ext data, and compares
 * dot-separated numeric version strings part by part.
 */
package com.tencent.qcloud.tuiplayer.core.tools;

import com.tencent.qcloud.tuiplayer.core.TUIPlayerCore;
import com.tencent.rtmp.TXVodPlayConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkVersionUtil {
    public static void appendSdkVersion(TXVodPlayConfig playConfig) {
        Map<String, Object> extMap;
        if (playConfig == null) {
            playConfig = new TXVodPlayConfig();
        }
        // If the config has no ext map yet, a new one is created and attached so the custom data
        // has a map to go into.
        extMap = playConfig.getExtInfoMap();
        if (extMap == null) {
            extMap = new HashMap<>();
            playConfig.setExtInfo(extMap);
        }
        // The version sits in its own nested map under the custom-data key, and Map.put replaces
        // whatever that key held before.
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("tui_sdk_version", TUIPlayerCore.getSDKVersionStr());
        extMap.put("VOD_KEY_CUSTOM_DATA", customMap);
    }

    // Compares dot-separated numeric versions; true when version >= sdkLeastVersion
    public static boolean isVersionAtLeast(String version, String sdkLeastVersion) {
        String[] splitVersion1 = version.split("\\.");
        String[] splitVersion2 = sdkLeastVersion.split("\\.");
        int maxParts = Math.max(splitVersion1.length, splitVersion2.length);

        // Missing parts count as 0, so "1.2" equals "1.2.0". Comparing "1.10" with "1.9" returns
        // true at the second part, since 10 > 9. A non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        for (int i = 0; i < maxParts; i++) {
            int v1 = i < splitVersion1.length ? Integer.parseInt(splitVersion1[i]) : 0;
            int v2 = i < splitVersion2.length ? Integer.parseInt(splitVersion2[i]) : 0;

            if (v1 > v2) {
                return true;
            }

            if (v1 < v2) {
                return false;
            }
        }
        // Every part is equal, so the versions match and count as "at least".
        return true;
    }
}
