/*
 * Carries only a bucket name and an optional signature source for a request that lists all group
 * ids. checkRequestPara fails with BUCKET_IS_EMPTY when the bucket is null or "".
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

/**
 * 获取所有的分组id请求类。
 */
public class FaceGetGroupIdsRequest extends QImageRequest {
    private String bucket;

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param signSource
     *            签名原文
     */
    public FaceGetGroupIdsRequest(String bucket, String signSource) {
        super(signSource);
        this.bucket = bucket;
    }

    /**
     * 构造函数。
     *
     * @param bucket
     *            bucket名字
     */
    public FaceGetGroupIdsRequest(String bucket) {
        // Passes null as the signature source to the other constructor.
        this(bucket, null);
    }

    /**
     * 检查请求参数是否正确。
     * @return true正确
     * @throws ClientException bucket名字为空话则抛出
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        // The bucket is the only parameter, so this single check is the whole validation.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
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
}
