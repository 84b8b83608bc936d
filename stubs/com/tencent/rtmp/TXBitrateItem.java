// Stand-in for the video player SDK's bitrate item (com.tencent.rtmp).
package com.tencent.rtmp;

public class TXBitrateItem {
    public int index;
    public int width;
    public int height;
    public int bitrate;
}
