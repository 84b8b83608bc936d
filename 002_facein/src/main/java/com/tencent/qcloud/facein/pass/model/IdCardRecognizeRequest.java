/*
 * Describes the call that reads the text on one side of an ID card from a local image. build()
 * sets POST at low priority and binds the signature serializer to the bucket with an empty path.
 * It sends a multipart form with bucket, card_type and the image. The reply is decoded into
 * IdCardRecognizeResult, and FaceInService.idCardRecognize adds appid to the same form.
 */
package com.tencent.qcloud.facein.pass.model;

import com.tencent.qcloud.network.QCloudRequest;
import com.tencent.qcloud.network.cosv4.CosV4SignatureSourceSerializer;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.qcloud.network.request.serializer.body.RequestFormDataSerializer;
import com.tencent.qcloud.network.response.serializer.body.ResponseJsonBodySerializer;
import com.tencent.qcloud.network.response.serializer.http.HttpPassAllSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 身份证原件识别
 */

public class IdCardRecognizeRequest extends FaceInRequest {

    private Logger logger = LoggerFactory.getLogger(IdCardRecognizeRequest.class);

    private String bucket;
    private boolean faceSide;
    private String localImagePath;
    /**
     * requestSeq is only stored and returned in this class; build() does not put it into the
     * request.
     */
    private long requestSeq;

    /**
     * 身份证识别请求编号
     */
    public void setRequestSeq(long requestSeq) {
        this.requestSeq = requestSeq;
    }

    /**
     * 身份证识别请求编号
     */
    public long getRequestSeq() {
        return requestSeq;
    }

    /**
     * [FaceInService].[idCardRecognize]
     *
     * @param bucket 图片上传的桶
     * @param localImagePath 图片路径
     * @param faceSide 是否为身份证正面
     */
    public IdCardRecognizeRequest(String bucket, String localImagePath, boolean faceSide) {
        this.bucket = bucket;
        this.faceSide = faceSide;
        this.localImagePath = localImagePath;
    }

    public void build() {
        priority = QCloudRequest.QCloudRequestPriority.Q_CLOUD_REQUEST_PRIORITY_LOW;
        requestOriginBuilder.method("POST");
        // A serializer set before build() is kept; otherwise a fallback is created and a warning
        // logged.
        if (sourceSerializer == null) {
            QCloudLogger.warn(logger, "source serializer is null, instead with once signature serializer");
            sourceSerializer = new CosV4SignatureSourceSerializer(600);
        }
        // Throws ClassCastException if a serializer of another type was set beforehand.
        CosV4SignatureSourceSerializer cosV4SignatureSourceSerializer = (CosV4SignatureSourceSerializer)sourceSerializer;
        cosV4SignatureSourceSerializer.setBucket(bucket);
        cosV4SignatureSourceSerializer.setCosPath("");
        // This must stay a RequestFormDataSerializer, because FaceInService.idCardRecognize casts
        // the body serializer to that type.
        RequestFormDataSerializer requestFormDataSerializer = new RequestFormDataSerializer();
        requestFormDataSerializer.bodyKeyValue("bucket", bucket);
        // faceSide true sends card_type 0 and false sends 1. For example, a back-side image built
        // with faceSide false goes out with card_type 1.
        requestFormDataSerializer.bodyKeyValue("card_type", faceSide ? "0" : "1");
        // The file field here is image[0], not image as in the compare request.
        requestFormDataSerializer.uploadFile(localImagePath, "image[0]");
        setRequestBodySerializer(requestFormDataSerializer);
        requestOriginBuilder.header("Host", "service.image.myqcloud.com");
        requestOriginBuilder.pathAddRear("/ocr/idcard");
        responseSerializer = new HttpPassAllSerializer();
        // Unlike the compare and lip requests, this reply is decoded with
        // ResponseJsonBodySerializer.
        responseBodySerializer = new ResponseJsonBodySerializer(IdCardRecognizeResult.class);
    }
}
