// Stand-in for the video player SDK's play parameters (com.tencent.rtmp): a URL or appId + fileId + pSign.
package com.tencent.rtmp;

public class TXPlayInfoParams {
    private String url;
    private int appId;
    private String fileId;
    private String pSign;
    private int mediaType;

    public TXPlayInfoParams(String url) {
        this.url = url;
    }

    public TXPlayInfoParams(int appId, String fileId, String pSign) {
        this.appId = appId;
        this.fileId = fileId;
        this.pSign = pSign;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public int getAppId() {
        return appId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPSign() {
        return pSign;
    }

    public int getMediaType() {
        return mediaType;
    }
}
