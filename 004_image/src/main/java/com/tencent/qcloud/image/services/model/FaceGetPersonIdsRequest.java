package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

/**
 * 获取某个Group Id下的所有Person Id请求类。
 */
public class FaceGetPersonIdsRequest extends QImageRequest {
    /**
     * Both fields must be non-empty for checkRequestPara to pass.
     */
    private String bucket;
    private String groupId;

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param signSource
     *            签名原文
     * @param groupId
     *            查询的group id
     */
    public FaceGetPersonIdsRequest(String bucket, String groupId, String signSource) {
        // signSource goes to the superclass. The two-argument constructor passes null.
        super(signSource);

        this.bucket = bucket;
        this.groupId = groupId;
    }

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param groupId
     *            查询的group id
     */
    public FaceGetPersonIdsRequest(String bucket, String groupId) {
        this(bucket, groupId, null);
    }

    /**
     * 检查请求参数是否正确。
     * @return true正确
     * @throws ClientException 如果bucket或groupId为空则抛出
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        // bucket is checked first, so an empty bucket reports BUCKET_IS_EMPTY even when groupId is
        // also empty.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }

        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
        }

        // An empty or null groupId reports GROUP_ID_NULL.
        if (TextUtils.isEmpty(groupId)) {
            throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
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
     * 获取查询的group id。
     * @return group id
     */
    public String getGroupId() {
        return groupId;
    }
}
