package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

/**
 * 获取某个Person的人物信息请求类。
 */
public class FaceGetPersonInfoRequest extends QImageRequest {
    /**
     * Both fields must be non-empty for checkRequestPara to pass.
     */
    private String bucket;
    private String personId;

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param signSource
     *            签名原文
     * @param personId
     *            查询的person id
     */
    public FaceGetPersonInfoRequest(String bucket, String personId, String signSource) {
        // signSource goes to the superclass. The two-argument constructor passes null.
        super(signSource);

        this.bucket = bucket;
        this.personId = personId;
    }

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param personId
     *            查询的person id
     */
    public FaceGetPersonInfoRequest(String bucket, String personId) {
        this(bucket, personId, null);
    }

    /**
     * 检查请求参数是否正确。
     * @return true正确
     * @throws ClientException 如果bucket或personId为空则抛出
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        // bucket is checked before personId, so when both are empty BUCKET_IS_EMPTY is reported.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }

        if (TextUtils.isEmpty(personId)) {
            throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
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
     * 获取查询的person id。
     * @return 查询的person id
     */
    public String getPersonId() {
        return personId;
    }
}
