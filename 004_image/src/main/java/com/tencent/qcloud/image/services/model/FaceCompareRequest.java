package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

/**
 * 人脸对比请求类：两个图片url，或两个本地图片文件。
 */
public class FaceCompareRequest extends QImageRequest {

    /**
     * The two pairs are not final because each constructor fills only one of them; the other pair
     * stays null.
     */
    private final String bucket;
    private String imageUrl1, imageUrl2;
    private File imageFile1, imageFile2;

    public FaceCompareRequest(String bucket, String imageUrl1, String imageUrl2, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imageUrl1 = imageUrl1;
        this.imageUrl2 = imageUrl2;
    }

    public FaceCompareRequest(String bucket, String imageUrl1, String imageUrl2) {
        this(bucket, imageUrl1, imageUrl2, null);
    }

    public FaceCompareRequest(String bucket, File imageFile1, File imageFile2, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imageFile1 = imageFile1;
        this.imageFile2 = imageFile2;
    }

    public FaceCompareRequest(String bucket, File imageFile1, File imageFile2) {
        this(bucket, imageFile1, imageFile2, null);
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public File getImageFile1() {
        return imageFile1;
    }

    public File getImageFile2() {
        return imageFile2;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        // Two non-empty urls are enough, and the files are then never looked at. One url alone
        // does not count, so a url with null files fails with FILE_AND_URL_IS_EMPTY, and a url
        // cannot be mixed with a file.
        if (!TextUtils.isEmpty(imageUrl1) && !TextUtils.isEmpty(imageUrl2)) {
            return true;
        }
        if (imageFile1 == null || imageFile2 == null) {
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
        }
        // Each file must be a regular file, so a directory or a missing path fails before its size
        // is read, and each file must be no larger than the face image size limit.
        for (File imageFile : new File[]{imageFile1, imageFile2}) {
            if (!imageFile.isFile()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            }
            if (imageFile.length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
            }
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
