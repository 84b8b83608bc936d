// Stand-in for the video player SDK's subtitle style (com.tencent.liteav): type only.
package com.tencent.liteav.txcplayer.model;

public class TXSubtitleRenderModel {
}
