// Stand-in for the video player SDK's super-resolution plugin: it keeps the resource folder it is given for the
// renderer to read, and renders nothing.
package com.tencent.liteav.monet;

public class MonetPlugin {
    private static volatile String resourcePath;

    public static void setResourcePath(String path) {
        resourcePath = path;
    }
}
