package com.tencent.qcloud.image.services.model;

import com.tencent.qcloud.image.services.exception.ClientException;

import java.util.Set;

/**
 * 黄图识别请求类：URL 集合或一张本地图片。
 */
public class PornDetectRequest extends QImageRequest {

    private final String bucket;
    /**
     * Not final because each constructor fills only one of urlSet and imagePath; the other stays
     * null.
     */
    private Set<String> urlSet;
    private String imagePath;

    /**
     * 使用url参数的构造函数。
     */
    public PornDetectRequest(String bucket, Set<String> urlSet, String sign) {
        super(sign);
        this.bucket = bucket;
        this.urlSet = urlSet;
    }

    public PornDetectRequest(String bucket, Set<String> urlSet) {
        this(bucket, urlSet, null);
    }

    /**
     * 使用本地文件路径的构造函数。
     */
    public PornDetectRequest(String bucket, String imagePath, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imagePath = imagePath;
    }

    public PornDetectRequest(String bucket, String imagePath) {
        this(bucket, imagePath, null);
    }

    public Set<String> getUrlSet() {
        return urlSet;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Uses the same shared bucket, url and path check as the OCR requests. Its ClientException
        // passes through; otherwise this returns true.
        checkUrlsOrPath(bucket, urlSet, imagePath);
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
