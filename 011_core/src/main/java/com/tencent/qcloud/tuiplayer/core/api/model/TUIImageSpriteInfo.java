/*
 * Holds a WebVTT URL and a list of image URLs in final fields; the list is kept as passed, not
 * copied, so the caller's later changes show through.
 */
package com.tencent.qcloud.tuiplayer.core.api.model;

import java.util.List;

public class TUIImageSpriteInfo {
    private final String       mWebVttUrl;
    private final List<String> mImageUrls;

    public TUIImageSpriteInfo(String webVttUrl, List<String> imageUrls) {
        this.mWebVttUrl  = webVttUrl;
        this.mImageUrls  = imageUrls;
    }

    public String getWebVttUrl() {
        return mWebVttUrl;
    }

    public List<String> getImageUrls() {
        return mImageUrls;
    }
}
