/*
 * Describes one face identification call against a group: a bucket, a target group id, and an
 * image given either as a URL or as a local file, plus an optional signature source kept by the
 * parent. checkRequestPara validates bucket, group id and image source, in that order, before the
 * request is used. Unlike the detection request, there is no mode setting.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

/**
 * 人脸识别请求类。
 */
public class FaceIdentifyRequest extends QImageRequest {
    /**
     * Package-private fields. Each constructor sets only one of imageUrl and imageFile and leaves
     * the other null.
     */
    String bucket;
    String groupId;
    String imageUrl;
    File imageFile;

    /**
     * 使用url参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param groupId
     *            目标分组id
     * @param imageUrl
     *            图片url
     * @param signSource
     *            签名原文
     */
    public FaceIdentifyRequest(String bucket, String groupId, String imageUrl, String signSource) {
        super(signSource);
        this.bucket = bucket;
        this.groupId = groupId;
        this.imageUrl = imageUrl;
    }

    /**
     * 使用url参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param groupId
     *            目标分组id
     * @param imageUrl
     *            图片url
     */
    public FaceIdentifyRequest(String bucket, String groupId, String imageUrl) {
        this(bucket, groupId, imageUrl, null);
    }

    /**
     * 使用本地文件参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param groupId
     *            目标分组id
     * @param imageFile
     *            图片文件
     * @param signSource
     *            签名原文
     */
    public FaceIdentifyRequest(String bucket, String groupId, File imageFile, String signSource) {
        super(signSource);
        this.bucket = bucket;
        this.groupId = groupId;
        this.imageFile = imageFile;
    }

    /**
     * 使用本地文件参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param groupId
     *            目标分组id
     * @param imageFile
     *            图片文件
     */
    public FaceIdentifyRequest(String bucket, String groupId, File imageFile) {
        // Delegates with a null signature source.
        this(bucket, groupId, imageFile, null);
    }

    /**
     * 获取指定的图片文件，如果没有设置，则返回null
     * @return 指定的图片文件
     */
    public File getImageFile() {
        return imageFile;
    }

    /**
     * 获取目标分组id。
     * @return 分组id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取需要检测的图片url，如果没有设置，则返回null。
     * @return 需要检测的图片url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 检查请求参数是否正确。
     * @return true正确
     * @throws ClientException 如果用户设定的图片大小或文件路径不合法或不存在则抛出
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        // Each check throws at the first failure, so an empty bucket hides a missing group id.
        // Both null and "" count as empty.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }

        if (TextUtils.isEmpty(groupId)) {
            throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
        }

        // Either source is enough. When both are set, the URL wins and the file is not checked.
        if (TextUtils.isEmpty(imageUrl) && imageFile == null) {
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
        }

        if (TextUtils.isEmpty(imageUrl) && imageFile != null) {
            // A path that does not exist, or that names a directory, fails before the size check.
            if (!imageFile.exists() || imageFile.isDirectory()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            }

            // The limit comes from the same QImageGlobalConfig getter that the detection request
            // uses. The test is strict, so a file exactly at the limit passes.
            if (imageFile.length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
            }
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
