// Stand-in for the video player SDK's track description (com.tencent.rtmp).
package com.tencent.rtmp;

public class TXTrackInfo {
    public boolean isInternal;
}
