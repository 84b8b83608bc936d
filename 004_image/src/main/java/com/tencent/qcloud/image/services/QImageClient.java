/*
 * Client that turns each recognition call into a task and runs it through one TaskManager owned by
 * this client. Every service method takes the same three steps. First the request checks its own
 * parameters. Then a matching task from Tasks is built with the client's appid, the request and
 * the credential provider. Last, the task goes to sendTask, whose return value is cast to that
 * method's result type. The constructor builds the TaskManager from the settings in
 * QImageGlobalConfig, and cancel, cancelAll and release only forward to that manager.
 */
package com.tencent.qcloud.image.services;

import android.content.Context;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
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
import com.tencent.qcloud.image.services.task.TaskConfig;
import com.tencent.qcloud.image.services.task.TaskManager;
import com.tencent.qcloud.image.services.task.tasks.AbsTask;
import com.tencent.qcloud.image.services.task.tasks.Tasks;

public class QImageClient implements QImage{

    /**
     * Android context handed to the TaskManager in the constructor; no other method of the client
     * reads it.
     */
    Context context;
    /**
     * App id passed both to the TaskManager and to every task built, so all requests from one
     * client carry the same id.
     */
    String appid;
    /**
     * The only manager that receives the tasks this client creates; cancel, cancelAll and release
     * act on it too.
     */
    TaskManager taskManager;
    /**
     * Credential provider shared by the TaskManager and every task; null when the two-argument
     * constructor was used.
     */
    AbsCredentialProvider credentialProvider;

    /**
     * Builds the task configuration from the current global settings, then creates the TaskManager
     * that every later call uses.
     */
    public QImageClient(Context context, String appid, AbsCredentialProvider credentialProvider) {

        this.context = context;
        this.appid = appid;
        this.credentialProvider = credentialProvider;

        // The global values are read once here, so later changes to QImageGlobalConfig do not
        // alter this TaskConfig; with the defaults it gets 5 concurrent tasks, read and write
        // timeouts of 60000, a connect timeout of 0 and https off.
        TaskConfig taskConfig = new TaskConfig.Builder().maxConcurrentTaskNumber(QImageGlobalConfig.getMaxRequestConcurrentNumber())
                .httpConnectTimeout(QImageGlobalConfig.getHttpConnectTimeout())
                .httpReadTimeout(QImageGlobalConfig.getHttpReadTimeout())
                .httpWriteTimeout(QImageGlobalConfig.getHttpWriteTimeout())
                .isHttps(QImageGlobalConfig.isHttpsProtocol())
                .build();

        // The manager gets the same appid and provider as the tasks, so the manager and the tasks
        // use the same app id and credentials.
        taskManager = new TaskManager(context, appid, credentialProvider, taskConfig);

    }

    /**
     * Constructor without credentials: it delegates with a null provider, which then reaches the
     * TaskManager and every task this client builds.
     */
    public QImageClient(Context context, String appid) {

        this(context, appid, null);

    }


    /**
     * ID-card OCR; every service method below follows this same check, build, send sequence and
     * differs only in the task class and the request and result types.
     */
    @Override
    public OcrIdCardResult ocrIdCard(OcrIdCardRequest ocrIdCardRequest) throws ClientException, ServerException {

        // Parameter checking runs first, so anything it raises surfaces before a task is created
        // or handed to the manager.
        ocrIdCardRequest.checkRequestPara();

        // The task receives the request object itself together with the client's appid and
        // credential provider.
        AbsTask<OcrIdCardRequest, OcrIdCardResult> task = new Tasks.OcrIdCardTask(appid, ocrIdCardRequest, credentialProvider);
        // The value from sendTask is cast to the concrete result type; if the task produced a
        // different type the cast would throw ClassCastException.
        return (OcrIdCardResult) taskManager.sendTask(task);
    }

    /**
     * Name-card OCR, built on OcrNameCardTask with the same flow.
     */
    @Override
    public OcrNameCardResult ocrNameCard(OcrNameCardRequest ocrNameCardRequest) throws ClientException, ServerException {

        // Checked before the task exists, as in every other method here.
        ocrNameCardRequest.checkRequestPara();

        AbsTask<OcrNameCardRequest, OcrNameCardResult> task = new Tasks.OcrNameCardTask(appid, ocrNameCardRequest, credentialProvider);
        return (OcrNameCardResult) taskManager.sendTask(task);
    }

    /**
     * Detection of unsuitable content in an image; the request is marked final, but the task still
     * receives the same request object.
     */
    @Override
    public PornDetectResult pornDetect(final PornDetectRequest pornDetectRequest) throws ClientException, ServerException {

        pornDetectRequest.checkRequestPara();

        // The request is not copied here: later changes to pornDetectRequest by the caller reach
        // the same object the task holds.
        AbsTask<PornDetectRequest, PornDetectResult> task = new Tasks.PornDetectTask(appid, pornDetectRequest, credentialProvider);
        return (PornDetectResult) taskManager.sendTask(task);
    }

    /**
     * Image tag detection; the result comes back through the same cast as the other calls.
     */
    @Override
    public ImageTagDetectResult imageTagDetect(ImageTagDetectRequest imageTagDetectRequest) throws ClientException, ServerException {

        imageTagDetectRequest.checkRequestPara();

        AbsTask<ImageTagDetectRequest, ImageTagDetectResult> task = new Tasks.ImageTagDetectTask(appid, imageTagDetectRequest, credentialProvider);
        return (ImageTagDetectResult) taskManager.sendTask(task);
    }

    /**
     * Creates a person; like the other face calls, it must pass its own parameter check before a
     * FaceNewPersonTask is built.
     */
    @Override
    public FaceNewPersonResult faceNewPerson(final FaceNewPersonRequest faceNewPersonRequest) throws ClientException, ServerException {

        faceNewPersonRequest.checkRequestPara();

        AbsTask<FaceNewPersonRequest, FaceNewPersonResult> task = new Tasks.FaceNewPersonTask(appid, faceNewPersonRequest, credentialProvider);
        return (FaceNewPersonResult) taskManager.sendTask(task);
    }

    /**
     * Deletes a person through FaceDeletePersonTask.
     */
    @Override
    public FaceDeletePersonResult faceDeletePerson(final FaceDeletePersonRequest faceDeletePersonRequest) throws ClientException, ServerException {

        faceDeletePersonRequest.checkRequestPara();

        AbsTask<FaceDeletePersonRequest, FaceDeletePersonResult> task = new Tasks.FaceDeletePersonTask(appid, faceDeletePersonRequest, credentialProvider);
        return (FaceDeletePersonResult) taskManager.sendTask(task);
    }

    /**
     * Adds a face under a person through FaceAddFaceTask.
     */
    @Override
    public FaceAddFaceResult faceAddFace(final FaceAddFaceRequest faceAddFaceRequest) throws ClientException, ServerException {

        faceAddFaceRequest.checkRequestPara();

        AbsTask<FaceAddFaceRequest, FaceAddFaceResult> task = new Tasks.FaceAddFaceTask(appid, faceAddFaceRequest, credentialProvider);
        return (FaceAddFaceResult) taskManager.sendTask(task);
    }

    /**
     * Removes a face from its person through FaceDeleteFaceTask.
     */
    @Override
    public FaceDeleteFaceResult faceDeleteFace(final FaceDeleteFaceRequest faceDeleteFaceRequest) throws ClientException, ServerException {

        faceDeleteFaceRequest.checkRequestPara();

        AbsTask<FaceDeleteFaceRequest, FaceDeleteFaceResult> task = new Tasks.FaceDeleteFaceTask(appid, faceDeleteFaceRequest, credentialProvider);
        return (FaceDeleteFaceResult) taskManager.sendTask(task);
    }

    /**
     * Sets person information; the task class used here is named FaceSetInfoTask, while the
     * request and result types are FaceSetPersonInfo ones.
     */
    @Override
    public FaceSetPersonInfoResult faceSetInfo(final FaceSetPersonInfoRequest faceSetInfoRequest) throws ClientException, ServerException {

        faceSetInfoRequest.checkRequestPara();

        // The generic types pin the task to FaceSetPersonInfoRequest and FaceSetPersonInfoResult,
        // matching the cast on the next line.
        AbsTask<FaceSetPersonInfoRequest, FaceSetPersonInfoResult> task = new Tasks.FaceSetInfoTask(appid, faceSetInfoRequest, credentialProvider);
        return (FaceSetPersonInfoResult) taskManager.sendTask(task);
    }

    /**
     * Reads person information; it pairs FaceGetPersonInfo request and result types with
     * FaceGetInfoTask.
     */
    @Override
    public FaceGetPersonInfoResult faceGetInfo(final FaceGetPersonInfoRequest faceGetInfoRequest) throws ClientException, ServerException {

        faceGetInfoRequest.checkRequestPara();

        AbsTask<FaceGetPersonInfoRequest, FaceGetPersonInfoResult> task = new Tasks.FaceGetInfoTask(appid, faceGetInfoRequest, credentialProvider);
        return (FaceGetPersonInfoResult) taskManager.sendTask(task);
    }

    /**
     * Lists group ids through FaceGetGroupIdsTask.
     */
    @Override
    public FaceGetGroupIdsResult faceGetGroupIds(final FaceGetGroupIdsRequest faceGetGroupIdsRequest) throws ClientException, ServerException {

        faceGetGroupIdsRequest.checkRequestPara();

        AbsTask<FaceGetGroupIdsRequest, FaceGetGroupIdsResult> task = new Tasks.FaceGetGroupIdsTask(appid, faceGetGroupIdsRequest, credentialProvider);
        return (FaceGetGroupIdsResult) taskManager.sendTask(task);
    }

    /**
     * Lists the person ids in a group through FaceGetPersonIdsTask.
     */
    @Override
    public FaceGetPersonIdsResult faceGetPersonIds(final FaceGetPersonIdsRequest faceGetPersonIdsRequest) throws ClientException, ServerException {

        faceGetPersonIdsRequest.checkRequestPara();

        AbsTask<FaceGetPersonIdsRequest, FaceGetPersonIdsResult> task = new Tasks.FaceGetPersonIdsTask(appid, faceGetPersonIdsRequest, credentialProvider);
        return (FaceGetPersonIdsResult) taskManager.sendTask(task);
    }

    /**
     * Lists the face ids of a person through FaceGetFaceIdsTask.
     */
    @Override
    public FaceGetFaceIdsResult faceGetFaceIds(final FaceGetFaceIdsRequest faceGetFaceIdsRequest) throws ClientException, ServerException {

        faceGetFaceIdsRequest.checkRequestPara();

        AbsTask<FaceGetFaceIdsRequest, FaceGetFaceIdsResult> task = new Tasks.FaceGetFaceIdsTask(appid, faceGetFaceIdsRequest, credentialProvider);
        return (FaceGetFaceIdsResult) taskManager.sendTask(task);
    }

    /**
     * Reads face information through FaceGetFaceInfoTask; unlike most methods here its parameter
     * is not declared final, which does not change the flow.
     */
    @Override
    public FaceGetFaceInfoResult faceGetFaceInfo(FaceGetFaceInfoRequest faceGetFaceInfoRequest) throws ClientException, ServerException {

        faceGetFaceInfoRequest.checkRequestPara();

        AbsTask<FaceGetFaceInfoRequest, FaceGetFaceInfoResult> task = new Tasks.FaceGetFaceInfoTask(appid, faceGetFaceInfoRequest, credentialProvider);
        return (FaceGetFaceInfoResult) taskManager.sendTask(task);
    }

    /**
     * Face detection through FaceDetectTask.
     */
    @Override
    public FaceDetectResult faceDetect(final FaceDetectRequest faceDetectRequest) throws ClientException, ServerException {

        faceDetectRequest.checkRequestPara();

        AbsTask<FaceDetectRequest, FaceDetectResult> task = new Tasks.FaceDetectTask(appid, faceDetectRequest, credentialProvider);
        return (FaceDetectResult) taskManager.sendTask(task);
    }

    /**
     * Face shape through FaceShapeTask.
     */
    @Override
    public FaceShapeResult faceShape(final FaceShapeRequest faceShapeRequest) throws ClientException, ServerException {

        faceShapeRequest.checkRequestPara();

        AbsTask<FaceShapeRequest, FaceShapeResult> task = new Tasks.FaceShapeTask(appid, faceShapeRequest, credentialProvider);
        return (FaceShapeResult) taskManager.sendTask(task);
    }

    /**
     * Compares two faces through FaceCompareTask.
     */
    @Override
    public FaceCompareResult faceCompare(final FaceCompareRequest faceCompareRequest) throws ClientException, ServerException {

        faceCompareRequest.checkRequestPara();

        AbsTask<FaceCompareRequest, FaceCompareResult> task = new Tasks.FaceCompareTask(appid, faceCompareRequest, credentialProvider);
        return (FaceCompareResult) taskManager.sendTask(task);
    }

    /**
     * Identifies a face against a group through FaceIdentifyTask.
     */
    @Override
    public FaceIdentifyResult faceIdentify(final FaceIdentifyRequest faceIdentifyRequest) throws ClientException, ServerException {

        faceIdentifyRequest.checkRequestPara();

        AbsTask<FaceIdentifyRequest, FaceIdentifyResult> task = new Tasks.FaceIdentifyTask(appid, faceIdentifyRequest, credentialProvider);
        return (FaceIdentifyResult) taskManager.sendTask(task);
    }

    /**
     * Verifies a face through FaceVerifyTask, the last of the task-based calls.
     */
    @Override
    public FaceVerifyResult faceVerify(final FaceVerifyRequest faceVerifyRequest) throws ClientException, ServerException {

        faceVerifyRequest.checkRequestPara();

        AbsTask<FaceVerifyRequest, FaceVerifyResult> task = new Tasks.FaceVerifyTask(appid, faceVerifyRequest, credentialProvider);
        return (FaceVerifyResult) taskManager.sendTask(task);
    }

    /**
     * Returns the manager's answer unchanged; the id must refer to a request known to this
     * client's TaskManager.
     */
    @Override
    public boolean cancel(int requestId) {
        return taskManager.cancelTask(requestId);
    }

    /**
     * Acts on this client's own manager, so it reaches every task this client has handed over.
     */
    @Override
    public void cancelAll() {
        taskManager.cancelAllTask();
    }

    /**
     * Releases the manager's resources; the client keeps the same manager reference afterwards, so
     * any later call goes to the released manager.
     */
    @Override
    public void release() {
        taskManager.release();
    }

}
