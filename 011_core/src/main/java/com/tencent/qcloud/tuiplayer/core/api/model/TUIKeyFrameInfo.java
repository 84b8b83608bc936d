/*
 * Holds one key frame marker: a boxed Float time, which may be null, and its text content.
 */
package com.tencent.qcloud.tuiplayer.core.api.model;

public class TUIKeyFrameInfo {
    private final String mContent;
    private final Float mTime;

    public TUIKeyFrameInfo(Float time, String content) {
        mTime = time;
        mContent = content;
    }

    public String getContent() { return mContent; }
    public Float getTime() { return mTime; }
}
