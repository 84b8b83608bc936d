package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

/**
 * 获取某个人脸信息请求类。
 */
public class FaceGetFaceInfoRequest extends QImageRequest {
    /**
     * Both fields must be non-empty for checkRequestPara to pass.
     */
    private String bucket;
    private String faceId;

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param faceId
     *            查询的Face Id
     * @param signSource
     *            签名原文
     */
    public FaceGetFaceInfoRequest(String bucket, String faceId, String signSource) {
        // signSource goes to the superclass. The two-argument constructor passes null.
        super(signSource);

        this.bucket = bucket;
        this.faceId = faceId;
    }

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param faceId
     *            查询的Face Id
     */
    public FaceGetFaceInfoRequest(String bucket, String faceId) {
        this(bucket, faceId, null);
    }

    /**
     * 检查请求参数是否正确。
     * @return true正确
     * @throws ClientException 如果bucket或faceId为空则抛出
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        // bucket is checked before faceId, so when both are empty BUCKET_IS_EMPTY is reported.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }

        if (TextUtils.isEmpty(faceId)) {
            throw new ClientException(ClientExceptionType.FACE_ID_IS_EMPTY);
        }

        return true;
    }

    /**
     * 获取bucket的名字。
     * @return bucket的名字
     */
    @Override
    public String getBucket() {
        return bucket;
    }

    /**
     * 获取查询的Face Id。
     * @return 查询的Face Id
     */
    public String getFaceId() {
        return faceId;
    }
}
