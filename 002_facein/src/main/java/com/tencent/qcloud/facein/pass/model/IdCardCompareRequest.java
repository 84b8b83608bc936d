/*
 * Describes the call that compares a local photo with an ID card name and number. build() sets
 * POST at low priority and binds the signature serializer to the bucket with an empty path. It
 * then builds a multipart form with bucket, idcard_number, idcard_name and the image file. The
 * reply is decoded into IdCardCompareResult, and FaceInService.idCardCompare adds appid to this
 * same form.
 */
package com.tencent.qcloud.facein.pass.model;

import com.tencent.qcloud.network.QCloudRequest;
import com.tencent.qcloud.network.cosv4.CosV4SignatureSourceSerializer;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.qcloud.network.request.serializer.body.RequestFormDataSerializer;
import com.tencent.qcloud.network.response.serializer.body.ResponseJsonBodyLowestSerializer;
import com.tencent.qcloud.network.response.serializer.http.HttpPassAllSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 核身相关请求
 */
public class IdCardCompareRequest extends FaceInRequest {

    private Logger logger = LoggerFactory.getLogger(IdCardCompareRequest.class);

    private String bucket;
    private String idCardName;
    private String idCardNumber;
    private String localImagePath;

    /**
     * [FaceInService].[idCardCompare]
     */
    public IdCardCompareRequest(String bucket, String idCardName, String idCardNumber,
                                String localImagePath) {
        this.bucket = bucket;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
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
        // This must stay a RequestFormDataSerializer, because FaceInService.idCardCompare casts
        // the body serializer to that type.
        RequestFormDataSerializer requestFormDataSerializer = new RequestFormDataSerializer();
        requestFormDataSerializer.bodyKeyValue("bucket", bucket);
        requestFormDataSerializer.bodyKeyValue("idcard_number", idCardNumber);
        requestFormDataSerializer.bodyKeyValue("idcard_name", idCardName);
        // The photo goes under the form field name image.
        requestFormDataSerializer.uploadFile(localImagePath, "image");
        setRequestBodySerializer(requestFormDataSerializer);
        requestOriginBuilder.header("Host", "service.image.myqcloud.com");
        requestOriginBuilder.pathAddRear("face/idcardcompare");
        responseSerializer = new HttpPassAllSerializer();
        responseBodySerializer = new ResponseJsonBodyLowestSerializer(IdCardCompareResult.class);
    }
}
