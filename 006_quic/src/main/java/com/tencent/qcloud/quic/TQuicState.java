/*
 * Plain data holder for connection and request figures: public fields only, with no methods or
 * checks, so each value stays at its Java default (false or zero) until something assigns it.
 */
package com.tencent.qcloud.quic;

/**
 * quic 连接及请求信息
 */
public class TQuicState {

    public boolean isValid;
    public boolean isQuic;
    public boolean is0rtt;
    public long    connectMs;
    public long    ttfbMs;
    public long    completeMs;
    public long    srttUs;
    public long    packetsSent;
    public long    packetsRetransmitted;
    public long    bytesSent;
    public long    bytesRetransmitted;
    public long    packetsLost;
    public long    packetReceived;
    public long    bytesReceived;
    public long    streamBytesReceived;
}
