package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.util.Set;

/**
 * 删除人脸请求类：删除一个个体的一组人脸。
 */
public class FaceDeleteFaceRequest extends QImageRequest {

    private final String bucket;
    private final String personId;
    /**
     * The set is kept as passed, so changes the caller makes after construction are seen by
     * checkRequestPara and getFaceIds.
     */
    private final Set<String> faceIds;

    public FaceDeleteFaceRequest(String bucket, String personId, Set<String> faceIds, String sign) {
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.faceIds = faceIds;
    }

    public FaceDeleteFaceRequest(String bucket, String personId, Set<String> faceIds) {
        this(bucket, personId, faceIds, null);
    }

    public String getPersonId() {
        return personId;
    }

    public Set<String> getFaceIds() {
        return faceIds;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Checks run bucket, then person id, then faces, so only the first missing value is
        // reported. An empty string counts as missing, the same as null.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        if (TextUtils.isEmpty(personId)) {
            throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        }
        // A null set and an empty set are both refused.
        if (faceIds == null || faceIds.isEmpty()) {
            throw new ClientException(ClientExceptionType.FACE_ID_IS_EMPTY);
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
