package com.tencent.qcloud.image.services;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.model.FaceAddFaceRequest;
import com.tencent.qcloud.image.services.model.FaceAddFaceResult;
import com.tencent.qcloud.image.services.model.FaceCompareRequest;
import com.tencent.qcloud.image.services.model.FaceCompareResult;
import com.tencent.qcloud.image.services.model.FaceDeleteFaceRequest;
import com.tencent.qcloud.image.services.model.FaceDeleteFaceResult;
import com.tencent.qcloud.image.services.model.FaceDeletePersonRequest;
import com.tencent.qcloud.image.services.model.FaceDeletePersonResult;
import com.tencent.qcloud.image.services.model.FaceDetectRequest;
import com.tencent.qcloud.image.services.model.FaceDetectResult;
import com.tencent.qcloud.image.services.model.FaceGetFaceIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetFaceIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetFaceInfoRequest;
import com.tencent.qcloud.image.services.model.FaceGetFaceInfoResult;
import com.tencent.qcloud.image.services.model.FaceGetGroupIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetGroupIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetPersonIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetPersonIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetPersonInfoRequest;
import com.tencent.qcloud.image.services.model.FaceGetPersonInfoResult;
import com.tencent.qcloud.image.services.model.FaceIdentifyRequest;
import com.tencent.qcloud.image.services.model.FaceIdentifyResult;
import com.tencent.qcloud.image.services.model.FaceNewPersonRequest;
import com.tencent.qcloud.image.services.model.FaceNewPersonResult;
import com.tencent.qcloud.image.services.model.FaceSetPersonInfoRequest;
import com.tencent.qcloud.image.services.model.FaceSetPersonInfoResult;
import com.tencent.qcloud.image.services.model.FaceShapeRequest;
import com.tencent.qcloud.image.services.model.FaceShapeResult;
import com.tencent.qcloud.image.services.model.FaceVerifyRequest;
import com.tencent.qcloud.image.services.model.FaceVerifyResult;
import com.tencent.qcloud.image.services.model.ImageTagDetectRequest;
import com.tencent.qcloud.image.services.model.ImageTagDetectResult;
import com.tencent.qcloud.image.services.model.OcrIdCardRequest;
import com.tencent.qcloud.image.services.model.OcrIdCardResult;
import com.tencent.qcloud.image.services.model.OcrNameCardRequest;
import com.tencent.qcloud.image.services.model.OcrNameCardResult;
import com.tencent.qcloud.image.services.model.PornDetectRequest;
import com.tencent.qcloud.image.services.model.PornDetectResult;

/**
 * 图像识别Service接口, 包括Ocr、鉴黄、标签识别、人脸识别等
 *
 */
public interface QImage {


    /**
     * 对名片进行文字识别
     * @param ocrCardRequest name card recognize request.
     * @return name card recognize result.
     * @throws ClientException
     * @throws ServerException
     *
     */
    OcrNameCardResult ocrNameCard(OcrNameCardRequest ocrCardRequest) throws ClientException, ServerException;

    /**
     * 对身份证进行文字识别
     * @param ocrIdCardRequest id card recognize request.
     * @return id card recognize result.
     * @throws ClientException
     * @throws ServerException
     *
     */
    OcrIdCardResult ocrIdCard(OcrIdCardRequest ocrIdCardRequest) throws ClientException, ServerException;

    /**
     * 检测一张图片是否包含不宜内容（色情、性感内容）。
     *
     * @param pornDetectRequest porn detection request
     * @return porn detection result.
     * @throws ClientException
     * @throws ServerException
     */
    PornDetectResult pornDetect(final PornDetectRequest pornDetectRequest) throws ClientException, ServerException;

    /**
     * 获取图片标签
     * @param imageTagDetectRequest image tag detect request.
     * @return image tag.
     * @throws ClientException
     * @throws ServerException
     *
     */
    ImageTagDetectResult imageTagDetect(ImageTagDetectRequest imageTagDetectRequest) throws ClientException, ServerException;

    /**
     * 创建个体
     * @throws ClientException
     * @throws ServerException
     */
    FaceNewPersonResult faceNewPerson(final FaceNewPersonRequest faceNewPersonRequest) throws ClientException, ServerException;

    /**
     * 删除个体
     * @throws ClientException
     * @throws ServerException
     */
    FaceDeletePersonResult faceDeletePerson(final FaceDeletePersonRequest faceDeletePersonRequest) throws ClientException, ServerException;


    /**
     * 往个体下添加人脸
     * @throws ClientException
     * @throws ServerException
     */
    FaceAddFaceResult faceAddFace(final FaceAddFaceRequest faceAddFaceRequest) throws ClientException, ServerException;

    /**
     * 将人脸从相应的个体下删除，删除该人脸在后台将不被搜索与识别。
     * @throws ClientException
     * @throws ServerException
     */
    FaceDeleteFaceResult faceDeleteFace(final FaceDeleteFaceRequest faceDeleteFaceRequest) throws ClientException, ServerException;

    /**
     * 设置个体信息
     * @throws ClientException
     * @throws ServerException
     */
    FaceSetPersonInfoResult faceSetInfo(final FaceSetPersonInfoRequest faceSetInfoRequest) throws ClientException, ServerException;

    /**
     * 获取个体信息，包括个体所属的组以及个体描述。
     * @throws ClientException
     * @throws ServerException
     */
    FaceGetPersonInfoResult faceGetInfo(final FaceGetPersonInfoRequest faceGetInfoRequest) throws ClientException, ServerException;

    /**
     * 获取Appid下的所有组。
     * @throws ClientException
     * @throws ServerException
     */
    FaceGetGroupIdsResult faceGetGroupIds(final FaceGetGroupIdsRequest faceGetGroupIdsRequest) throws ClientException, ServerException;

    /**
     * 获取组下所有个体的id。
     * @throws ClientException
     * @throws ServerException
     */
    FaceGetPersonIdsResult faceGetPersonIds(final FaceGetPersonIdsRequest faceGetPersonIdsRequest) throws ClientException, ServerException;

    /**
     * 获取个体下所有人脸。
     * @throws ClientException
     * @throws ServerException
     */
    FaceGetFaceIdsResult faceGetFaceIds(final FaceGetFaceIdsRequest faceGetFaceIdsRequest) throws ClientException, ServerException;

    /**
     * 获取人脸信息。该接口获取人脸的特征以及用户自己添加的content信息
     */
    FaceGetFaceInfoResult faceGetFaceInfo(FaceGetFaceInfoRequest faceGetFaceInfoRequest) throws ClientException, ServerException;

    /**
     * 该接口能够检测人脸，获取人脸位置大小，以及面部五官基础属性。
     * @throws ClientException
     * @throws ServerException
     */
    FaceDetectResult faceDetect(final FaceDetectRequest faceDetectRequest) throws ClientException, ServerException;


    /**
     * 该接口在detect接口的基础上返回更多面部轮廓信息。
     */
    FaceShapeResult faceShape(final FaceShapeRequest faceShapeRequest) throws ClientException, ServerException;

    /**
     * 该接口能够判断两幅人脸图片中的脸是否属于同一个人。
     * @throws ClientException
     * @throws ServerException
     */
    FaceCompareResult faceCompare(final FaceCompareRequest faceCompareRequest) throws ClientException, ServerException;

    /**
     * 该接口能够从组内找出前TopN个最相似的人脸。
     * @throws ClientException
     * @throws ServerException
     */
    FaceIdentifyResult faceIdentify(final FaceIdentifyRequest faceIdentifyRequest) throws ClientException, ServerException;

    /**
     * 该接口判断两个个体、组内个体、个体内人脸是否属于同一个人。
     * @throws ClientException
     * @throws ServerException
     */
    FaceVerifyResult faceVerify(final FaceVerifyRequest faceVerifyRequest) throws ClientException, ServerException;


    /**
     * 取消请求。
     * @param requestId 请求id
     * @return 是否取消成功
     */
    boolean cancel(int requestId);

    /**
     * 取消所有请求。
     */
    void cancelAll();

    /**
     * 释放所有资源
     */
    void release();
}
