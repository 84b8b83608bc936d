/*
 * Contract for reading an OkHttp response into a typed result, signaling server-side failures with
 * ServerException.
 */
package com.tencent.qcloud.image.services.task.parser.model;

import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.model.QImageResult;

import okhttp3.Response;

public interface ResponseParser<T extends QImageResult> {
    T parse(Response response) throws ServerException;
}
