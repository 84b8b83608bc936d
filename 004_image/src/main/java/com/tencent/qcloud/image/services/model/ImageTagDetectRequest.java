package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

/**
 * 图片标签识别请求类：一个图片url或一个本地图片文件。
 */
public class ImageTagDetectRequest extends QImageRequest {

    private final String bucket;
    /**
     * Not final because each constructor fills only one of url and file; the other stays null.
     */
    private String imageUrl;
    private File imageFile;

    public ImageTagDetectRequest(String bucket, String imageUrl, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imageUrl = imageUrl;
    }

    public ImageTagDetectRequest(String bucket, String imageUrl) {
        this(bucket, imageUrl, null);
    }

    public ImageTagDetectRequest(String bucket, File imageFile, String sign) {
        super(sign);
        this.bucket = bucket;
        this.imageFile = imageFile;
    }

    public ImageTagDetectRequest(String bucket, File imageFile) {
        this(bucket, imageFile, null);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public File getImageFile() {
        return imageFile;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        // An empty string counts as no url, the same as null.
        if (TextUtils.isEmpty(imageUrl) && imageFile == null) {
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
        }
        // By this point an empty url means imageFile is non-null, so isFile cannot throw. When a
        // url is given, the file is not checked at all, and unlike face compare there is no size
        // limit.
        if (TextUtils.isEmpty(imageUrl) && !imageFile.isFile()) {
            throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
