package com.tencent.qcloud.image.services.model;

import com.tencent.qcloud.image.services.exception.ClientException;

import java.util.Set;

/**
 * 名片识别请求类：URL 集合或一张本地图片，retImage 为 true 时返回图片。
 */
public class OcrNameCardRequest extends QImageRequest {

    private final String bucket;
    private Set<String> urlSet;
    private String imagePath;
    /**
     * retImage is final and set by every constructor. urlSet and imagePath are not final because
     * only one of them is filled.
     */
    private final boolean retImage;

    /**
     * 使用url参数的构造函数。
     */
    public OcrNameCardRequest(String bucket, Set<String> urlSet, boolean retImage, String sign) {
        super(sign);
        this.bucket = bucket;
        this.urlSet = urlSet;
        this.retImage = retImage;
    }

    public OcrNameCardRequest(String bucket, Set<String> urlSet, boolean retImage) {
        this(bucket, urlSet, retImage, null);
    }

    /**
     * 使用本地文件路径的构造函数。
     */
    public OcrNameCardRequest(String bucket, String imagePath, boolean retImage, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imagePath = imagePath;
        this.retImage = retImage;
    }

    public OcrNameCardRequest(String bucket, String imagePath, boolean retImage) {
        this(bucket, imagePath, retImage, null);
    }

    public Set<String> getUrlSet() {
        return urlSet;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isRetImage() {
        return retImage;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Uses the same shared check as the ID-card and porn requests. Its ClientException passes
        // through; otherwise this returns true.
        checkUrlsOrPath(bucket, urlSet, imagePath);
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
