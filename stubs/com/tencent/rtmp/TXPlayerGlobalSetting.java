// Stand-in for the video player SDK's global cache settings (com.tencent.rtmp).
package com.tencent.rtmp;

public class TXPlayerGlobalSetting {
    private static int maxCacheSize;
    private static String cacheFolderPath;

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }

    public static void setMaxCacheSize(int size) {
        maxCacheSize = size;
    }

    public static String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public static void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }
}
