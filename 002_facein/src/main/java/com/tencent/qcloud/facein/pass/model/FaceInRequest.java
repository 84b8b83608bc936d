/*
 * Common abstract base for all four FaceIn requests; it adds nothing to QCloudHttpRequest.
 */
package com.tencent.qcloud.facein.pass.model;

import com.tencent.qcloud.network.QCloudHttpRequest;

public abstract class FaceInRequest extends QCloudHttpRequest {

}
