package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;
import java.util.Set;

/**
 * 增加人脸请求类：给一个个体加上一组图片url或一张本地图片里的人脸，tag 可为空。
 */
public class FaceAddFaceRequest extends QImageRequest {

    private final String bucket;
    private final String personId;
    private Set<String> urlSet;
    private String imagePath;
    private final String tag;

    /**
     * URL form: imagePath stays null.
     */
    public FaceAddFaceRequest(String bucket, String personId, Set<String> urlSet, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.urlSet = urlSet;
        this.tag = tag;
    }

    public FaceAddFaceRequest(String bucket, String personId, Set<String> urlSet, String tag) {
        this(bucket, personId, urlSet, tag, null);
    }

    /**
     * Local-file form: urlSet stays null.
     */
    public FaceAddFaceRequest(String bucket, String personId, String imagePath, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.imagePath = imagePath;
        this.tag = tag;
    }

    public FaceAddFaceRequest(String bucket, String personId, String imagePath, String tag) {
        this(bucket, personId, imagePath, tag, null);
    }

    public Set<String> getUrlSet() {
        return urlSet;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPersonId() {
        return personId;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // The checks run in order, and the first failing one throws: bucket, then person, then the
        // image source.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        if (TextUtils.isEmpty(personId)) {
            throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        }
        checkUrlsOrPath(bucket, urlSet, imagePath);
        // The size limit applies only when no URL is given, so the local file is what gets sent.
        if ((urlSet == null || urlSet.isEmpty())
                && new File(imagePath).length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize()) {
            throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
        }
        // Returns true or throws; it never returns false.
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
