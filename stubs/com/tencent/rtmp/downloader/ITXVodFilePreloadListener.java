// Stand-in for the video player SDK's preload callbacks (com.tencent.rtmp).
package com.tencent.rtmp.downloader;

import android.os.Bundle;

public abstract class ITXVodFilePreloadListener {
    public void onStart(int taskId, String fileId, String url, Bundle bundle) {
    }

    public void onComplete(int taskId, String url) {
    }

    public void onError(int taskId, String url, int code, String msg) {
    }
}
