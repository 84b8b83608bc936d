/*
 * Contract for turning a typed request, plus extra values such as the app id, URL and signature,
 * into a network RequestMessage.
 */
package com.tencent.qcloud.image.services.task.parser.model;

import com.tencent.qcloud.image.net.RequestMessage;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.model.QImageRequest;

import java.util.Map;

public interface RequestParser<T extends QImageRequest> {

    RequestMessage parse(T request, Map<String, String> extraPara) throws ClientException;
}
