/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): the base
 * of a service; holds its config and the request manager that sends its requests.
 */
package com.tencent.qcloud.network;

import android.content.Context;

import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;
import com.tencent.qcloud.network.exception.QCloudException;

public abstract class QCloudService {

    protected QCloudServiceConfig serviceConfig;
    protected QCloudRequestManager requestManager;

    public QCloudService(Context context, QCloudServiceConfig serviceConfig,
                         CosV4CredentialProvider credentialProvider) {
        this.serviceConfig = serviceConfig;
        this.requestManager = new QCloudRequestManager(serviceConfig, credentialProvider);
    }

    /** Lets the request fill itself in; the body stays open for the service to add to. */
    protected void buildRequest(QCloudHttpRequest request) throws QCloudException {
        request.build();
    }
}
