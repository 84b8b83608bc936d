package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

/**
 * 删除个体请求类。
 */
public class FaceDeletePersonRequest extends QImageRequest {

    private final String bucket;
    private final String personId;

    public FaceDeletePersonRequest(String bucket, String personId, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
    }

    public FaceDeletePersonRequest(String bucket, String personId) {
        this(bucket, personId, null);
    }

    public String getPersonId() {
        return personId;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Bucket is checked first, so when both values are empty the error is BUCKET_IS_EMPTY. An
        // empty string fails the same way as null.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        if (TextUtils.isEmpty(personId)) {
            throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
