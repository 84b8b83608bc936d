package com.tencent.qcloud.image.services.model;

import com.tencent.qcloud.image.services.exception.ClientException;

import java.util.Set;

/**
 * 身份证识别请求类：URL 集合或一张本地图片，faceSide 为 true 时识别人像面，否则识别国徽面。
 */
public class OcrIdCardRequest extends QImageRequest {

    private final String bucket;
    private Set<String> urlSet;
    private String imagePath;
    /**
     * faceSide is final and set by every constructor. urlSet and imagePath are not final because
     * only one of them is filled.
     */
    private final boolean faceSide;

    /**
     * 使用url参数的构造函数。
     */
    public OcrIdCardRequest(String bucket, Set<String> urlSet, boolean faceSide, String sign) {
        super(sign);
        this.bucket = bucket;
        this.urlSet = urlSet;
        this.faceSide = faceSide;
    }

    public OcrIdCardRequest(String bucket, Set<String> urlSet, boolean faceSide) {
        this(bucket, urlSet, faceSide, null);
    }

    /**
     * 使用本地文件路径的构造函数。
     */
    public OcrIdCardRequest(String bucket, String imagePath, boolean faceSide, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imagePath = imagePath;
        this.faceSide = faceSide;
    }

    public OcrIdCardRequest(String bucket, String imagePath, boolean faceSide) {
        this(bucket, imagePath, faceSide, null);
    }

    public Set<String> getUrlSet() {
        return urlSet;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isFaceSide() {
        return faceSide;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Validation is shared with the other URL-set or path requests. Any ClientException it
        // throws passes through; otherwise this returns true.
        checkUrlsOrPath(bucket, urlSet, imagePath);
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
