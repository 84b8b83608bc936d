/*
 * Describes a request to locate face landmarks in one image, given as a URL or a local file, with
 * an integer mode that defaults to 0. Each pair of constructors differs only in whether a sign is
 * given. checkRequestPara verifies bucket, then mode, then image source, and throws on the first
 * failure.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

public class FaceShapeRequest extends QImageRequest {
    /**
     * Only 0 and 1 pass validation. setMode accepts any int, so a bad value surfaces only when
     * checkRequestPara runs.
     */
    private int mode = 0;
    private String bucket, imageUrl;
    private File imageFile;

    public FaceShapeRequest(String bucket, String imageUrl, String sign){
        super(sign);
        this.bucket = bucket;
        this.imageUrl = imageUrl;
    }

    public FaceShapeRequest(String bucket, String imageUrl){
        this(bucket, imageUrl, null);
    }

    public FaceShapeRequest(String bucket, File imageFile, String sign){
        super(sign);
        this.bucket = bucket;
        this.imageFile = imageFile;
    }

    public FaceShapeRequest(String bucket, File imageFile){
        this(bucket, imageFile, null);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public File getImageFile() {
        return imageFile;
    }

    public int getMode() {
        return mode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        if (TextUtils.isEmpty(bucket)) throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        if (mode != 0 && mode != 1)
            throw new ClientException(ClientExceptionType.UNSUPPORTED_DETECT_MODE);
        if (TextUtils.isEmpty(imageUrl) && imageFile == null)
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);

        // The file is checked only when no URL is set; a URL makes the file irrelevant even if
        // both are present. The file must exist, must not be a directory, and must be no larger
        // than the configured limit.
        if (TextUtils.isEmpty(imageUrl) && imageFile != null){
            if (!imageFile.exists() || imageFile.isDirectory())
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            if (imageFile.length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize())
                throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
