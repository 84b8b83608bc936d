/*
 * Describes a request to compare one image, given as a URL or a local file, against a stored
 * person in a bucket. Two constructor pairs cover URL and File images, each with or without a
 * sign. setPersonId lets the person be changed after construction. checkRequestPara checks bucket,
 * person id and image source in that order.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

public final class FaceVerifyRequest extends QImageRequest {
    private String personId, imageUrl;
    private File imageFile;
    private String bucket;

    public FaceVerifyRequest(String bucket, String personId, String imageUrl, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.imageUrl = imageUrl;
    }

    public FaceVerifyRequest(String bucket, String personId, String imageUrl) {
        this(bucket, personId, imageUrl, null);
    }

    public FaceVerifyRequest(String bucket, String personId, File imageFile, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.imageFile = imageFile;
    }

    public FaceVerifyRequest(String bucket, String personId, File imageFile) {
        this(bucket, personId, imageFile, null);
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Nothing is checked here; an empty value is caught only when checkRequestPara runs.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        if (TextUtils.isEmpty(bucket)) throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        if (TextUtils.isEmpty(personId)) throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        if (TextUtils.isEmpty(imageUrl) && imageFile == null)
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);

        // Reached only for a file-only request. The file must exist, must not be a directory, and
        // must be no larger than the configured face-image limit. When a URL is present, the file
        // is skipped.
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
