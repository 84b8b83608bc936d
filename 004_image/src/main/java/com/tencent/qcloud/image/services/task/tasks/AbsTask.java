/*
 * Runs one image-service request synchronously from start to result. It builds the URL and
 * signature, lets a subclass parser turn the request into a RequestMessage, sends it through a
 * NetworkTask, and parses the Response with the subclass response parser. A NetworkStateListener
 * created in the constructor relays network events to overridable handlers, which log, update the
 * task state and notify the lifecycle listener. start must run before cancel, because start sets
 * the listener and the NetworkTask that cancel uses.
 */
package com.tencent.qcloud.image.services.task.tasks;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
import com.tencent.qcloud.image.log.QLogger;
import com.tencent.qcloud.image.net.NetworkStateListener;
import com.tencent.qcloud.image.net.NetworkTask;
import com.tencent.qcloud.image.net.RequestMessage;
import com.tencent.qcloud.image.net.exception.NetworkException;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.exception.ServerExceptionType;
import com.tencent.qcloud.image.services.model.QImageRequest;
import com.tencent.qcloud.image.services.model.QImageResult;
import com.tencent.qcloud.image.services.task.TaskLifecycleListener;
import com.tencent.qcloud.image.services.task.parser.consts.HttpHeaderKey;
import com.tencent.qcloud.image.services.task.parser.consts.HttpParameterKey;
import com.tencent.qcloud.image.services.task.parser.consts.ServerUrl;
import com.tencent.qcloud.image.services.task.parser.model.RequestParser;
import com.tencent.qcloud.image.services.task.parser.model.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsTask<T1 extends QImageRequest, T2 extends QImageResult> {
    private final Logger logger = LoggerFactory.getLogger(AbsTask.class);

    /**
     * Task states, each with a numeric code and text. start resets the state to WAITING and onSend
     * moves it to SENDING; a response, a failure or a successful cancel moves it to SUCCEED,
     * FAILED or CANCEL.
     */
    public enum FaceIdTaskState {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        FAILED(4, "failed");
        private final int code;
        private final String desc;

        FaceIdTaskState(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    protected TaskLifecycleListener<AbsTask> taskLifecycleListener;
    protected NetworkTask networkTask;
    protected NetworkStateListener networkStateListener;
    protected FaceIdTaskState faceIdTaskState;
    protected final String taskId;
    protected final T1 request;
    protected final String appid;
    protected final AbsCredentialProvider credentialProvider;
    /**
     * Defaults to https; parseQImageRequest reads it when choosing the scheme, so setHttps must be
     * called before start.
     */
    protected boolean isHttps = true;


    /**
     * The request must be non-null, since its id becomes the task id at once; init is called last
     * so that the listener exists before any start.
     */
    AbsTask(String appid, T1 request, AbsCredentialProvider credentialProvider) {
        this.appid = appid;
        this.request = request;
        this.taskId = String.valueOf(this.request.getRequestId());
        this.faceIdTaskState = FaceIdTaskState.WAITING;
        this.credentialProvider = credentialProvider;
        init();
    }

    public String getTaskId() {
        return taskId;
    }

    protected void handleOnSend() {
        QLogger.info(logger, "task id = {} is on send", taskId);
        this.faceIdTaskState = FaceIdTaskState.SENDING;
    }

    /**
     * The lifecycle listener hears of the success before the state changes to SUCCEED, so a
     * listener that reads the state still sees the earlier value.
     */
    protected void handleOnResponse(Response response) {
        // 调用回调
        QLogger.info(logger, "task id = {} is on response", taskId);
        taskLifecycleListener.onSuccess(this);
        this.faceIdTaskState = FaceIdTaskState.SUCCEED;
    }

    /**
     * Retries and HTTP failures are only logged here and change neither the state nor the
     * listener; subclasses may override these handlers to react.
     */
    protected void handleOnRetry(int retryTimes) {
        QLogger.info(logger, "task id = {} is on retry", taskId);
    }

    protected void handleOnHttpFail(int code, String message) {
        QLogger.info(logger, "task id = {} is on http fail", taskId);
    }

    protected void handleOnFail(NetworkException networkException) {
        QLogger.info(logger, "task id = {} is on fail", taskId);
        taskLifecycleListener.onFail(this);
        this.faceIdTaskState = FaceIdTaskState.FAILED;
    }

    /**
     * The state moves to CANCEL only when the network layer reports that the cancel succeeded;
     * otherwise it keeps its prior value.
     */
    protected void handleOnCancel(boolean isSuccess) {
        QLogger.info(logger, "task id = {} is on cancel", taskId);
        if (isSuccess) {
            this.faceIdTaskState = FaceIdTaskState.CANCEL;
        }
    }

    private void init() {
        this.networkStateListener = new NetworkStateListener() {
            @Override
            public void onSend(RequestMessage requestMessage) {
                handleOnSend();
            }

            @Override
            public void onResponse(RequestMessage requestMessage, Response response) {
                handleOnResponse(response);
            }

            @Override
            public void onRetry(RequestMessage requestMessage, int retryTimes) {
                handleOnRetry(retryTimes);
            }

            @Override
            public void onHttpFail(RequestMessage requestMessage, int code, String message) {
                handleOnHttpFail(code, message);
            }

            @Override
            public void onFail(RequestMessage requestMessage, NetworkException networkException) {
                handleOnFail(networkException);
            }

            @Override
            public void onCancel(RequestMessage requestMessage, boolean isSuccess) {
                handleOnCancel(isSuccess);
            }
        };
    }

    /**
     * A signature already set on the request is used as is. Otherwise the provider signs for the
     * app id and bucket with 24 * 60 * 60 = 86400 as the duration. With neither, null is returned
     * and stored as the Authorization value.
     */
    protected String getSign() {
        String sign = request.getSign();
        if (sign == null && credentialProvider != null) {
            sign = credentialProvider.getDurationSign(appid, request.getBucket(), 24 * 60 * 60L); // 签名有效期为一天
        }
        return sign;
    }

    /**
     * The URL is scheme + host + subclass path, with no slash added between host and path. The map
     * mixes parameter keys with the Authorization header key, and a null signature is kept as a
     * null value.
     */
    protected RequestMessage parseQImageRequest() throws ClientException {
        String protocol = isHttps() ? ServerUrl.Q_IMAGE_HTTPS : ServerUrl.Q_IMAGE_HTTP;
        String serverUrl = protocol + ServerUrl.getServerHost() + getServerFlag();
        Map<String, String> extraPara = new HashMap<>();
        String sign = getSign();
        extraPara.put(HttpParameterKey.APPID, appid);
        extraPara.put(HttpParameterKey.SERVER_URL, serverUrl);
        extraPara.put(HttpHeaderKey.AUTHORIZATION, sign);
        return getRequestParser().parse(request, extraPara);
    }


    abstract String getServerFlag();

    abstract RequestParser<T1> getRequestParser();

    abstract ResponseParser<T2> getResponseParser();

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    /**
     * The state resets to WAITING and the listener is stored before parsing, so a ClientException
     * from parsing leaves no NetworkTask behind. A NetworkException becomes a ServerException of
     * type SERVER_CONNECT_FAILED, while a ServerException from the response parser passes through
     * unchanged. The body is closed in finally after parsing, so parsers must read it fully before
     * they return.
     */
    public T2 start(ExecutorService executorService, OkHttpClient httpClient,
                    TaskLifecycleListener<AbsTask> taskLifecycleListener) throws ClientException, ServerException {
        Response response = null;
        T2 result = null;
        ServerException serverException = null;
        this.faceIdTaskState = FaceIdTaskState.WAITING;
        this.taskLifecycleListener = taskLifecycleListener;
        RequestMessage requestMessage = parseQImageRequest();
        networkTask = new NetworkTask(
                executorService, httpClient, requestMessage
        );
        this.taskLifecycleListener.onSend(this);
        try {
            response = networkTask.start(networkStateListener);
            result = getResponseParser().parse(response);
        } catch (NetworkException exception) {
            serverException = new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED);
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        if (serverException != null) {
            throw serverException;
        }
        return result;
    }

    /**
     * Tells the lifecycle listener first, then returns whether the network task cancelled; both of
     * these fields are set by start.
     */
    public boolean cancel() {
        taskLifecycleListener.onCancel(this);
        return networkTask.cancel();
    }

    public FaceIdTaskState getFaceIdTaskState() {
        return faceIdTaskState;
    }
}
