/*
 * Binds each image-service operation (tagging, porn detection, ID-card and name-card OCR, and the
 * face and person operations) to the pieces the shared AbsTask base needs. Each nested task passes
 * the appid, the typed request and the credential provider unchanged to the AbsTask constructor.
 * It then supplies three package-private hooks for the base: a ServerUrl constant naming the
 * endpoint, a RequestParser for its request type, and a ResponseParser that builds its result
 * type. Only the two OCR tasks read the stored request while choosing a parser; every other hook
 * ignores the request.
 */
package com.tencent.qcloud.image.services.task.tasks;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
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
import com.tencent.qcloud.image.services.task.parser.consts.ServerUrl;
import com.tencent.qcloud.image.services.task.parser.model.RequestParser;
import com.tencent.qcloud.image.services.task.parser.model.RequestParsers;
import com.tencent.qcloud.image.services.task.parser.model.ResponseParser;
import com.tencent.qcloud.image.services.task.parser.model.ResponseParsers;

/**
 * 具体的任务类
 */
public class Tasks {

    /**
     * Pairs ImageTagDetectRequest with ImageTagDetectResult; the generic arguments make the
     * compiler match the parsers returned below to this pair.
     */
    public static final class ImageTagDetectTask extends AbsTask<ImageTagDetectRequest, ImageTagDetectResult> {

        /**
         * Nothing is checked or copied here; all three arguments go straight to AbsTask, so any
         * validation of appid or credentials happens there or not at all.
         */
        public ImageTagDetectTask(String appid,
                                  ImageTagDetectRequest request,
                                  AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Returns the ServerUrl constant for this operation; the hooks use package-private access,
         * so they can only be overridden and called from inside this package.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.DETECTION_IMAGE_TAG_DETECT;
        }

        @Override
        RequestParser<ImageTagDetectRequest> getRequestParser() {
            return new RequestParsers.ImageTagDetectRequestParser();
        }

        /**
         * Returns a new parser on each call, so no parser state carries over between calls or
         * between tasks.
         */
        @Override
        ResponseParser<ImageTagDetectResult> getResponseParser() {
            return new ResponseParsers.ImageTagDetectResultParser();
        }

    }

    /**
     * OCR task for identity cards; its response parser depends on which card side the request asks
     * for.
     */
    public static final class OcrIdCardTask extends AbsTask<OcrIdCardRequest, OcrIdCardResult> {

        /**
         * The request passed here becomes the inherited request field that getResponseParser reads
         * later, so it must be set before that hook runs.
         */
        public OcrIdCardTask(String appid,
                             OcrIdCardRequest request,
                             AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Uses a constant of the *_FLAG family, as the name-card task does, while the detection
         * tasks use DETECTION_* constants.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.OCR_ID_CARD_FLAG;
        }

        @Override
        RequestParser<OcrIdCardRequest> getRequestParser() {
            return new RequestParsers.OcrIdCardRequestParser();
        }

        /**
         * The parser is built with request.isFaceSide(), so the same result type is decoded
         * according to the side the caller asked for; a null request would make this line throw
         * NullPointerException.
         */
        @Override
        ResponseParser<OcrIdCardResult> getResponseParser() {
            return new ResponseParsers.OcrIdCardResultParser(request.isFaceSide());
        }

    }

    /**
     * OCR task for business cards; like OcrIdCardTask it configures its response parser from the
     * request.
     */
    public static final class OcrNameCardTask extends AbsTask<OcrNameCardRequest, OcrNameCardResult> {

        public OcrNameCardTask(String appid,
                               OcrNameCardRequest request,
                               AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Selects the name-card endpoint; the request parser below is the one that encodes the
         * request for it.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.OCR_NAME_CARD_FLAG;
        }

        @Override
        RequestParser<OcrNameCardRequest> getRequestParser() {
            return new RequestParsers.OcrNameCardRequestParser();
        }

        /**
         * Passes request.isRetImage() to the parser, so how the response is decoded depends on
         * whether the request asked for an image back; the flag is read each time this method
         * runs, not when the task is built.
         */
        @Override
        ResponseParser<OcrNameCardResult> getResponseParser() {
            return new ResponseParsers.OcrNameCardResultParser(request.isRetImage());
        }

    }

    /**
     * Pornography detection task; a fixed binding with no request-dependent choice in any hook.
     */
    public static final class PornDetectTask extends AbsTask<PornDetectRequest, PornDetectResult> {

        public PornDetectTask(String appid,
                              PornDetectRequest request,
                              AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Shares the DETECTION_ constant prefix with ImageTagDetectTask; the two tasks still reach
         * different endpoints through separate constants.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.DETECTION_PORN_DETECT;
        }

        @Override
        RequestParser<PornDetectRequest> getRequestParser() {
            return new RequestParsers.PornDetectRequestParser();
        }

        /**
         * Result parsing uses a no-argument parser; nothing in the request affects how the
         * response is read.
         */
        @Override
        ResponseParser<PornDetectResult> getResponseParser() {
            return new ResponseParsers.PornDetectResultParser();
        }

    }

    /**
     * Adds a face, bound to the FACE_ADD_FACE endpoint and its own request and result parsers.
     */
    public static final class FaceAddFaceTask extends AbsTask<FaceAddFaceRequest, FaceAddFaceResult> {

        public FaceAddFaceTask(String appid,
                               FaceAddFaceRequest request,
                               AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Each face task returns a distinct FACE_* constant; reusing a constant from another task
         * would send this request to the wrong operation.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.FACE_ADD_FACE;
        }

        @Override
        RequestParser<FaceAddFaceRequest> getRequestParser() {
            return new RequestParsers.FaceAddFaceRequestParser();
        }

        @Override
        ResponseParser<FaceAddFaceResult> getResponseParser() {
            return new ResponseParsers.FaceAddFaceResultParser();
        }

    }

    /**
     * Compares faces, bound to FACE_COMPARE with parsers for FaceCompareRequest and
     * FaceCompareResult.
     */
    public static final class FaceCompareTask extends AbsTask<FaceCompareRequest, FaceCompareResult> {

        public FaceCompareTask(String appid,
                               FaceCompareRequest request,
                               AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_COMPARE;
        }

        @Override
        RequestParser<FaceCompareRequest> getRequestParser() {
            return new RequestParsers.FaceCompareRequestParser();
        }

        /**
         * A fresh FaceCompareResultParser is created per call, like every other hook in this
         * class.
         */
        @Override
        ResponseParser<FaceCompareResult> getResponseParser() {
            return new ResponseParsers.FaceCompareResultParser();
        }

    }

    /**
     * Deletes a person, as distinct from FaceDeleteFaceTask, which removes single faces through
     * FACE_DELETE_FACE.
     */
    public static final class FaceDeletePersonTask extends AbsTask<FaceDeletePersonRequest, FaceDeletePersonResult> {

        public FaceDeletePersonTask(String appid,
                                    FaceDeletePersonRequest request,
                                    AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * The endpoint constant is the only difference in routing between this task and
         * FaceDeleteFaceTask; their parsers are separate classes as well.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.FACE_DELETE_PERSON;
        }

        @Override
        RequestParser<FaceDeletePersonRequest> getRequestParser() {
            return new RequestParsers.FaceDeletePersonRequestParser();
        }

        @Override
        ResponseParser<FaceDeletePersonResult> getResponseParser() {
            return new ResponseParsers.FaceDeletePersonResultParser();
        }

    }

    /**
     * Deletes faces, bound to FACE_DELETE_FACE and parsers for FaceDeleteFaceRequest and
     * FaceDeleteFaceResult.
     */
    public static final class FaceDeleteFaceTask extends AbsTask<FaceDeleteFaceRequest, FaceDeleteFaceResult> {

        public FaceDeleteFaceTask(String appid,
                                  FaceDeleteFaceRequest request,
                                  AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_DELETE_FACE;
        }

        @Override
        RequestParser<FaceDeleteFaceRequest> getRequestParser() {
            return new RequestParsers.FaceDeleteFaceRequestParser();
        }

        /**
         * The result parser is stateless from this code's view: it is built with no arguments and
         * not kept in a field.
         */
        @Override
        ResponseParser<FaceDeleteFaceResult> getResponseParser() {
            return new ResponseParsers.FaceDeleteFaceResultParser();
        }

    }

    /**
     * Face detection task, bound to FACE_DETECT.
     */
    public static final class FaceDetectTask extends AbsTask<FaceDetectRequest, FaceDetectResult> {

        public FaceDetectTask(String appid,
                              FaceDetectRequest request,
                              AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_DETECT;
        }

        /**
         * The request parser is chosen by type alone; the request object itself is not consulted
         * here.
         */
        @Override
        RequestParser<FaceDetectRequest> getRequestParser() {
            return new RequestParsers.FaceDetectRequestParser();
        }

        @Override
        ResponseParser<FaceDetectResult> getResponseParser() {
            return new ResponseParsers.FaceDetectResultParser();
        }

    }

    /**
     * Lists face ids, bound to FACE_GET_FACE_IDS.
     */
    public static final class FaceGetFaceIdsTask extends AbsTask<FaceGetFaceIdsRequest, FaceGetFaceIdsResult> {

        public FaceGetFaceIdsTask(String appid,
                                  FaceGetFaceIdsRequest request,
                                  AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_GET_FACE_IDS;
        }

        @Override
        RequestParser<FaceGetFaceIdsRequest> getRequestParser() {
            return new RequestParsers.FaceGetFaceIdsRequestParser();
        }

        /**
         * Built anew per call; changing this to a shared instance would make parser state visible
         * across tasks.
         */
        @Override
        ResponseParser<FaceGetFaceIdsResult> getResponseParser() {
            return new ResponseParsers.FaceGetFaceIdsResultParser();
        }

    }

    /**
     * Fetches face information, bound to FACE_GET_FACE_INFO; not to be confused with
     * FaceGetInfoTask, which uses FACE_GET_INFO.
     */
    public static final class FaceGetFaceInfoTask extends AbsTask<FaceGetFaceInfoRequest, FaceGetFaceInfoResult> {

        public FaceGetFaceInfoTask(String appid,
                                   FaceGetFaceInfoRequest request,
                                   AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_GET_FACE_INFO;
        }

        @Override
        RequestParser<FaceGetFaceInfoRequest> getRequestParser() {
            return new RequestParsers.FaceGetFaceInfoRequestParser();
        }

        @Override
        ResponseParser<FaceGetFaceInfoResult> getResponseParser() {
            return new ResponseParsers.FaceGetFaceInfoResultParser();
        }

    }

    /**
     * Lists group ids, bound to FACE_GET_GROUP_IDS.
     */
    public static final class FaceGetGroupIdsTask extends AbsTask<FaceGetGroupIdsRequest, FaceGetGroupIdsResult> {

        public FaceGetGroupIdsTask(String appid,
                                   FaceGetGroupIdsRequest request,
                                   AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_GET_GROUP_IDS;
        }

        /**
         * The parser's generic type must match the task's request type, which the compiler
         * enforces through the AbsTask type arguments.
         */
        @Override
        RequestParser<FaceGetGroupIdsRequest> getRequestParser() {
            return new RequestParsers.FaceGetGroupIdsRequestParser();
        }

        @Override
        ResponseParser<FaceGetGroupIdsResult> getResponseParser() {
            return new ResponseParsers.FaceGetGroupIdsResultParser();
        }

    }

    /**
     * The class name drops "Person", but its types are FaceGetPersonInfoRequest and
     * FaceGetPersonInfoResult, and its parsers are FaceGetInfo*Parser; the endpoint is
     * FACE_GET_INFO.
     */
    public static final class FaceGetInfoTask extends AbsTask<FaceGetPersonInfoRequest, FaceGetPersonInfoResult> {

        public FaceGetInfoTask(String appid,
                               FaceGetPersonInfoRequest request,
                               AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_GET_INFO;
        }

        @Override
        RequestParser<FaceGetPersonInfoRequest> getRequestParser() {
            return new RequestParsers.FaceGetInfoRequestParser();
        }

        /**
         * Returns FaceGetInfoResultParser, typed as a ResponseParser of FaceGetPersonInfoResult.
         */
        @Override
        ResponseParser<FaceGetPersonInfoResult> getResponseParser() {
            return new ResponseParsers.FaceGetInfoResultParser();
        }

    }

    /**
     * Lists person ids, bound to FACE_GET_PERSON_IDS.
     */
    public static final class FaceGetPersonIdsTask extends AbsTask<FaceGetPersonIdsRequest, FaceGetPersonIdsResult> {

        public FaceGetPersonIdsTask(String appid,
                                    FaceGetPersonIdsRequest request,
                                    AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_GET_PERSON_IDS;
        }

        @Override
        RequestParser<FaceGetPersonIdsRequest> getRequestParser() {
            return new RequestParsers.FaceGetPersonIdsRequestParser();
        }

        @Override
        ResponseParser<FaceGetPersonIdsResult> getResponseParser() {
            return new ResponseParsers.FaceGetPersonIdsResultParser();
        }

    }

    /**
     * Face identification task, bound to FACE_IDENTIFY with its own request and result parsers.
     */
    public static final class FaceIdentifyTask extends AbsTask<FaceIdentifyRequest, FaceIdentifyResult> {

        public FaceIdentifyTask(String appid,
                                FaceIdentifyRequest request,
                                AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_IDENTIFY;
        }

        @Override
        RequestParser<FaceIdentifyRequest> getRequestParser() {
            return new RequestParsers.FaceIdentifyRequestParser();
        }

        /**
         * The result parser takes no configuration, unlike the OCR parsers, so every identify
         * response is decoded the same way.
         */
        @Override
        ResponseParser<FaceIdentifyResult> getResponseParser() {
            return new ResponseParsers.FaceIdentifyResultParser();
        }

    }

    /**
     * Creates a person, bound to FACE_NEW_PERSON; FaceDeletePersonTask is the matching removal
     * task.
     */
    public static final class FaceNewPersonTask extends AbsTask<FaceNewPersonRequest, FaceNewPersonResult> {

        public FaceNewPersonTask(String appid,
                                 FaceNewPersonRequest request,
                                 AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        /**
         * Picks FACE_NEW_PERSON; the other hooks only choose types and add no routing of their
         * own.
         */
        @Override
        String getServerFlag() {
            return ServerUrl.FACE_NEW_PERSON;
        }

        @Override
        RequestParser<FaceNewPersonRequest> getRequestParser() {
            return new RequestParsers.FaceNewPersonRequestParser();
        }

        @Override
        ResponseParser<FaceNewPersonResult> getResponseParser() {
            return new ResponseParsers.FaceNewPersonResultParser();
        }

    }

    /**
     * As with FaceGetInfoTask, the name omits "Person" while the types are
     * FaceSetPersonInfoRequest and FaceSetPersonInfoResult; the endpoint is FACE_SET_INFO.
     */
    public static final class FaceSetInfoTask extends AbsTask<FaceSetPersonInfoRequest, FaceSetPersonInfoResult> {

        public FaceSetInfoTask(String appid,
                               FaceSetPersonInfoRequest request,
                               AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_SET_INFO;
        }

        /**
         * Returns FaceSetInfoRequestParser, which is typed for FaceSetPersonInfoRequest.
         */
        @Override
        RequestParser<FaceSetPersonInfoRequest> getRequestParser() {
            return new RequestParsers.FaceSetInfoRequestParser();
        }

        @Override
        ResponseParser<FaceSetPersonInfoResult> getResponseParser() {
            return new ResponseParsers.FaceSetInfoResultParser();
        }

    }

    /**
     * Face verification task, bound to FACE_VERIFY.
     */
    public static final class FaceVerifyTask extends AbsTask<FaceVerifyRequest, FaceVerifyResult> {

        public FaceVerifyTask(String appid,
                              FaceVerifyRequest request,
                              AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_VERIFY;
        }

        /**
         * Request encoding for verification is left wholly to FaceVerifyRequestParser; this class
         * adds no fields.
         */
        @Override
        RequestParser<FaceVerifyRequest> getRequestParser() {
            return new RequestParsers.FaceVerifyRequestParser();
        }

        @Override
        ResponseParser<FaceVerifyResult> getResponseParser() {
            return new ResponseParsers.FaceVerifyResultParser();
        }

    }

    /**
     * Face shape task, bound to FACE_SHAPE.
     */
    public static final class FaceShapeTask extends AbsTask<FaceShapeRequest, FaceShapeResult> {

        public FaceShapeTask(String appid,
                             FaceShapeRequest request,
                             AbsCredentialProvider credentialProvider) {
            super(appid, request, credentialProvider);
        }

        @Override
        String getServerFlag() {
            return ServerUrl.FACE_SHAPE;
        }

        @Override
        RequestParser<FaceShapeRequest> getRequestParser() {
            return new RequestParsers.FaceShapeRequestParser();
        }

        /**
         * Like the other non-OCR tasks, returns a new parser built without arguments, so the
         * response is decoded the same way whatever the request holds.
         */
        @Override
        ResponseParser<FaceShapeResult> getResponseParser() {
            return new ResponseParsers.FaceShapeResultParser();
        }

    }

}
