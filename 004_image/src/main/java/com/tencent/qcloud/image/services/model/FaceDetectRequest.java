/*
 * Describes one face detection call: a bucket name, an image given either as a URL or as a local
 * file, an optional signature source kept by the parent, and a detection mode that starts at 0.
 * Callers build it with one of four constructors and may change the mode with setMode.
 * checkRequestPara then validates the combination, and the getters expose whichever image source
 * was chosen.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;

/**
 * 人脸检测请求类。
 */
public final class FaceDetectRequest extends QImageRequest {

    private int mode;
    /**
     * Each constructor sets only one of imageFile and imageUrl and leaves the other null, so the
     * getter for the source that was not chosen returns null.
     */
    private File imageFile;
    private String imageUrl;
    private String bucket;

    /**
     * 使用url参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param imageUrl
     *            图片url
     * @param signSource
     *            签名原文
     */
    public FaceDetectRequest(String bucket, String imageUrl, String signSource) {
        super(signSource);

        this.mode = 0;
        this.bucket = bucket;
        this.imageUrl = imageUrl;
    }

    /**
     * 使用url参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param imageUrl
     *            图片url
     */
    public FaceDetectRequest(String bucket, String imageUrl) {
        this(bucket, imageUrl, null);
    }

    /**
     * 使用本地文件参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param imageFile
     *            图片文件
     * @param signSource
     *            签名原文
     */
    public FaceDetectRequest(String bucket, File imageFile, String signSource) {
        super(signSource);

        this.mode = 0;
        this.bucket = bucket;
        this.imageFile = imageFile;
    }

    /**
     * 使用本地文件参数的构造函数。
     *
     * @param bucket
     *            bucket名字
     * @param imageFile
     *            图片文件
     */
    public FaceDetectRequest(String bucket, File imageFile) {
        this(bucket, imageFile, null);
    }

    /**
     * 设置检测模式。
     *
     * @param detectMode
     *            检测模式，可选值0，1
     */
    public void setMode(int detectMode) {
        // No range check happens here. A value such as 2 is stored and is rejected only later, by
        // checkRequestPara with UNSUPPORTED_DETECT_MODE.
        mode = detectMode;
    }

    /**
     * 获取检测的本地图片文件，如果没有设置，则返回null。
     * @return 检测的本地图片文件
     */
    public File getImageFile() {
        return imageFile;
    }

    /**
     * 获取设置的检测模式。
     * @return 检测模式
     */
    public int getMode() {
        return mode;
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
        // Checks run in a fixed order: bucket, then mode, then image source. A request with
        // several problems therefore reports only the first one. TextUtils.isEmpty treats both
        // null and "" as empty.
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }

        if (mode != 0 && mode != 1) {
            throw new ClientException(ClientExceptionType.UNSUPPORTED_DETECT_MODE);
        }

        if (TextUtils.isEmpty(imageUrl) && imageFile == null) {
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
        }

        // A non-empty URL takes precedence, so the file is inspected only when the URL is empty. A
        // missing path or a directory fails before the size check.
        if (TextUtils.isEmpty(imageUrl) && imageFile != null) {
            if (!imageFile.exists() || imageFile.isDirectory()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            }

            // The comparison is strict, so a file whose length equals the configured maximum still
            // passes, while one byte more fails.
            if (imageFile.length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize()) {
                throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
            }
        }
        return true;
    }

    /**
     * 获取设置的bucket名字。
     * @return bucket名字
     */
    @Override
    public String getBucket() {
        return bucket;
    }
}
