/*
 * Sends four face-verification calls through the inherited request manager and returns typed
 * results: fetching lip-reading data, comparing a photo with an ID card, reading an ID card image,
 * and checking a video. Each call follows the same order. It runs buildRequest on the request,
 * adds the config's appid to that request's body serializer, then sends the request and casts the
 * reply. Cancel, cancel-all and release pass straight to the same manager that every call uses.
 */
package com.tencent.qcloud.facein.pass;

import android.content.Context;

import com.tencent.qcloud.facein.pass.model.GetLipRequest;
import com.tencent.qcloud.facein.pass.model.GetLipResult;
import com.tencent.qcloud.facein.pass.model.IdCardCompareRequest;
import com.tencent.qcloud.facein.pass.model.IdCardCompareResult;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeResult;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeResult;
import com.tencent.qcloud.network.QCloudHttpRequest;
import com.tencent.qcloud.network.QCloudService;
import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.request.serializer.body.RequestFormDataSerializer;
import com.tencent.qcloud.network.request.serializer.body.RequestJsonBodySerializer;

public class FaceInService extends QCloudService {

    /**
     * 服务初始化，调用此函数新建一个服务示例
     *
     * @param serviceConfig 服务的配置
     */
    public FaceInService(Context context, FaceInServiceConfig serviceConfig,
                         CosV4CredentialProvider credentialProvider) {
        // Only a FaceInServiceConfig is accepted here. Every call below casts serviceConfig back
        // to that type to read the appid.
        super(context, serviceConfig, credentialProvider);
    }

    public GetLipResult getLip(GetLipRequest getLipRequest) throws QCloudException {
        // buildRequest runs first because the next statement reads the request's body serializer,
        // which must already be set up by then.
        buildRequest(getLipRequest);
        ((RequestJsonBodySerializer)getLipRequest.getRequestBodySerializer()).
                bodyKeyValue("appid", ((FaceInServiceConfig)serviceConfig).getAppid());

        // This cast holds because GetLipRequest.build gives its response body serializer
        // GetLipResult.class.
        return (GetLipResult) requestManager.send(getLipRequest);
    }

    public IdCardCompareResult idCardCompare(IdCardCompareRequest idCardCompareRequest)
            throws QCloudException {
        // Same order as getLip, but the body serializer is cast to RequestFormDataSerializer to
        // match IdCardCompareRequest.build. If build switched the serializer type, this cast would
        // throw ClassCastException.
        buildRequest(idCardCompareRequest);
        ((RequestFormDataSerializer)idCardCompareRequest.getRequestBodySerializer()).
                bodyKeyValue("appid", ((FaceInServiceConfig)serviceConfig).getAppid());

        return (IdCardCompareResult) requestManager.send(idCardCompareRequest);
    }

    public IdCardRecognizeResult idCardRecognize(IdCardRecognizeRequest idCardRecognizeRequest)
            throws QCloudException {
        // Form-data cast again, matching the serializer that IdCardRecognizeRequest.build creates.
        buildRequest(idCardRecognizeRequest);
        ((RequestFormDataSerializer)idCardRecognizeRequest.getRequestBodySerializer()).
                bodyKeyValue("appid", ((FaceInServiceConfig)serviceConfig).getAppid());

        return (IdCardRecognizeResult) requestManager.send(idCardRecognizeRequest);
    }

    public VideoRecognizeResult videoRecognize(VideoRecognizeRequest videoRecognizeRequest)
            throws QCloudException {
        // Form-data cast again, matching the serializer that VideoRecognizeRequest.build creates.
        buildRequest(videoRecognizeRequest);
        ((RequestFormDataSerializer)videoRecognizeRequest.getRequestBodySerializer()).
                bodyKeyValue("appid", ((FaceInServiceConfig)serviceConfig).getAppid());

        return (VideoRecognizeResult) requestManager.send(videoRecognizeRequest);
    }

    /**
     * Accepts any QCloudHttpRequest, not only FaceIn ones, and returns whatever the manager
     * reports.
     */
    public boolean cancel(QCloudHttpRequest cosRequest) {
        return requestManager.cancel(cosRequest);
    }

    public void cancelAll() {
        requestManager.cancelAll();
    }

    public void release() {
        requestManager.release();
    }

    @Override
    protected void buildRequest(QCloudHttpRequest cosRequest) throws QCloudException {
        super.buildRequest(cosRequest);
    }

}
