/*
 * Describes the call that uploads a local lip-reading video together with the lip-reading validate
 * data and an ID card name and number. build() sets POST at low priority and binds the signature
 * serializer to the bucket with an empty path. It sends a multipart form with bucket,
 * validate_data, idcard_number, idcard_name and the video file. Upload progress is written to the
 * debug log, the reply is decoded into VideoRecognizeResult, and FaceInService.videoRecognize adds
 * appid to the same form.
 */
package com.tencent.qcloud.facein.pass.model;

import com.tencent.qcloud.network.QCloudProgressListener;
import com.tencent.qcloud.network.QCloudRequest;
import com.tencent.qcloud.network.cosv4.CosV4SignatureSourceSerializer;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.qcloud.network.request.serializer.body.RequestFormDataSerializer;
import com.tencent.qcloud.network.response.serializer.body.ResponseJsonBodySerializer;
import com.tencent.qcloud.network.response.serializer.http.HttpPassAllSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoRecognizeRequest extends FaceInRequest {

    private Logger logger = LoggerFactory.getLogger(IdCardRecognizeRequest.class);

    private String bucket;
    private String validateData;
    private String localVideoPath;
    private String idCardName;
    private String idCardNumber;

    /**
     * [FaceInService].[videoRecognize]
     *
     * @param bucket 上传端的唇语验证视频bucket
     * @param validateData 唇语活体数据
     * @param localVideoPath 视频数据路径
     */
    public VideoRecognizeRequest(String bucket, String validateData, String localVideoPath,
                                 String idCardName, String idCardNumber) {

        this.bucket = bucket;
        this.validateData = validateData;
        this.localVideoPath = localVideoPath;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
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
        // This must stay a RequestFormDataSerializer, because FaceInService.videoRecognize casts
        // the body serializer to that type.
        RequestFormDataSerializer requestFormDataSerializer = new RequestFormDataSerializer();
        requestFormDataSerializer.bodyKeyValue("bucket", bucket);
        requestFormDataSerializer.bodyKeyValue("validate_data", validateData);
        requestFormDataSerializer.bodyKeyValue("idcard_number", idCardNumber);
        requestFormDataSerializer.bodyKeyValue("idcard_name", idCardName);
        // The listener only writes progress and max to the debug log, so callers get no progress
        // callback through this request.
        requestFormDataSerializer.setProgressListener(new QCloudProgressListener() {
            public void onProgress(long progress, long max) {
                QCloudLogger.debug(logger, "progress = {}, max = {}", progress, max);
            }
        });
        // The video goes under the form field name video.
        requestFormDataSerializer.uploadFile(localVideoPath, "video");
        setRequestBodySerializer(requestFormDataSerializer);
        requestOriginBuilder.header("Host", "service.image.myqcloud.com");
        requestOriginBuilder.pathAddRear("/face/idcardlivedetectfour");
        responseSerializer = new HttpPassAllSerializer();
        responseBodySerializer = new ResponseJsonBodySerializer(VideoRecognizeResult.class);
    }
}
