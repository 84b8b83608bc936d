/*
 * Describes the call that fetches lip-reading liveness data for one bucket. build() fills the
 * inherited request fields: POST at normal priority, a signature serializer bound to the bucket
 * with an empty path, and a JSON body carrying the bucket. The reply is decoded into GetLipResult.
 * FaceInService.getLip later adds appid to this same JSON body.
 */
package com.tencent.qcloud.facein.pass.model;

import com.tencent.qcloud.network.QCloudRequest;
import com.tencent.qcloud.network.cosv4.CosV4SignatureSourceSerializer;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.qcloud.network.request.serializer.body.RequestJsonBodySerializer;
import com.tencent.qcloud.network.response.serializer.body.ResponseJsonBodyLowestSerializer;
import com.tencent.qcloud.network.response.serializer.http.HttpPassAllSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetLipRequest extends FaceInRequest {
    private Logger logger = LoggerFactory.getLogger(GetLipRequest.class);

    private String bucket;

    /**
     * [FaceInService].[getLip]
     *
     * @param bucket 唇语活体数据的单独bucket
     */
    public GetLipRequest(String bucket) {
        this.bucket = bucket;
    }

    public void build() {
        // Normal priority here, while the other three requests use low priority.
        priority = QCloudRequest.QCloudRequestPriority.Q_CLOUD_REQUEST_PRIORITY_NORMAL;
        requestOriginBuilder.method("POST");
        // A signature serializer set before build() is kept. Only when none is set is a fallback
        // created and a warning logged.
        if (sourceSerializer == null) {
            QCloudLogger.warn(logger, "source serializer is null, instead with once signature serializer");
            sourceSerializer = new CosV4SignatureSourceSerializer(600);
        }
        // The cast assumes any serializer set beforehand is a CosV4SignatureSourceSerializer; any
        // other type throws ClassCastException here.
        CosV4SignatureSourceSerializer cosV4SignatureSourceSerializer = (CosV4SignatureSourceSerializer)sourceSerializer;
        cosV4SignatureSourceSerializer.setBucket(bucket);
        cosV4SignatureSourceSerializer.setCosPath("");
        // This must stay a RequestJsonBodySerializer, because FaceInService.getLip casts the body
        // serializer to that type to add appid.
        RequestJsonBodySerializer requestExtraBodySerializer = new RequestJsonBodySerializer();
        requestExtraBodySerializer.bodyKeyValue("bucket", bucket);
        setRequestBodySerializer(requestExtraBodySerializer);
        requestOriginBuilder.header("Host", "service.image.myqcloud.com");
        requestOriginBuilder.pathAddRear("face/livegetfour");
        responseSerializer = new HttpPassAllSerializer();
        responseBodySerializer = new ResponseJsonBodyLowestSerializer(GetLipResult.class);
    }
}
