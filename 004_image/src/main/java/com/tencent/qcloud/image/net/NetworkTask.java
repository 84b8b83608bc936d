/*
 * Runs one POST request through OkHttp on an executor, retrying failed attempts and reporting each
 * stage to a NetworkStateListener. start submits the task itself to the executor and blocks on the
 * Future. call builds the request from the RequestMessage and executes it. A null response, an
 * IOException or an unsuccessful code other than 400 or 401 goes to handleOnRetry, which calls
 * call again until maxRetryTimes is used up. handleOnFail then records the exception that start
 * throws. taskState decides whether call may run, and cancelled, call and future are read by call
 * on the worker thread and written by cancel on whichever thread calls it.
 */
package com.tencent.qcloud.image.net;

import com.tencent.qcloud.image.log.QLogger;
import com.tencent.qcloud.image.net.exception.NetworkException;
import com.tencent.qcloud.image.net.exception.NetworkExceptionType;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkTask implements Callable<Response> {

    private final Logger logger = LoggerFactory.getLogger(NetworkTask.class);

    private final OkHttpClient okHttpClient;

    private final ExecutorService executorService;

    private final RequestMessage requestMessage;

    /**
     * Goes from WAITING to SENDING on the first attempt, to RETRY while retrying, and ends at
     * SUCCEED, FAILED or CANCEL; call only proceeds from WAITING or RETRY.
     */
    private NetworkTaskState taskState;

    private NetworkStateListener networkStateListener;

    private Future<Response> future;

    /**
     * The OkHttp call of the latest attempt, kept so cancel can abort a request that is in flight.
     */
    private Call call;

    private boolean cancelled = false;

    private Response response;

    /**
     * Written by handleOnFail on the worker thread or by start after a failed wait, and thrown by
     * start.
     */
    private NetworkException networkException;

    /**
     * Counts retries, not attempts, so at most three attempts run: the count goes 1 then 2, and
     * the third failure reaches handleOnFail.
     */
    private int currentRetryTimes = 0;
    private final int maxRetryTimes = 2;

    public NetworkTask(ExecutorService executorService, OkHttpClient okHttpClient, RequestMessage requestMessage) {
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        this.requestMessage = requestMessage;
        this.taskState = NetworkTaskState.WAITING;
    }

    public void setNetworkStateListener(NetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
    }

    /**
     * Submits this task and then waits on it; a failure recorded by handleOnFail, an interrupted
     * wait or an exception from the task is thrown here, otherwise the response, or null, is
     * returned.
     */
    public Response start(NetworkStateListener listener) throws NetworkException {
        this.networkStateListener = listener;
        // The task is its own Callable, so an executor thread runs call() while get() blocks the
        // calling thread until it returns.
        this.future = executorService.submit(this);

        try {
            if(this.future != null) {
                this.response = this.future.get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            this.networkException = new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            this.networkException = new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED);
        } catch (CancellationException e) {
            // A cancelled future ends the wait with no response; unless a failure was already
            // recorded, start then returns null.
            QLogger.info(logger, "is task canceled.");
        }

        // Set once retries are used up, or by the wait above.
        if(this.networkException != null) {
            throw  this.networkException;
        }

        return this.response;
    }

    public boolean cancel() {
        if(this.cancelled) {
            QLogger.warn(logger, "the network task has been cancelled before..");
            return false;
        }

        // Set before the OkHttp call is aborted, so the IOException that abort causes in call() is
        // returned as is and not retried.
        this.cancelled = true;

        if(this.call != null) {
            this.call.cancel();
        }

        boolean isCancelled = false;
        if(future != null) {
            // cancel(true) interrupts the worker if it is running and yields false once the task
            // has finished; the listener receives that value as its executing flag.
            isCancelled = this.future.cancel(true);
        }

        handleOnCancel(isCancelled);

        if(future != null && future.isCancelled()) {
            QLogger.info(logger, "the network cancelled success..");
        } else {
            QLogger.info(logger, "the network cancelled failed..");
        }

        return isCancelled;
    }

    private void handleOnSend() {
        this.taskState = NetworkTaskState.SENDING;
        if(networkStateListener != null) {
            networkStateListener.onSend(requestMessage);
        }
    }

    private void handleOnResponse(Response result) {
        QLogger.info(logger, "handle on response in network task.");
        this.taskState = NetworkTaskState.SUCCEED;
        if(networkStateListener != null) {
            networkStateListener.onResponse(requestMessage, result);
        }
    }

    /**
     * Retries recursively: call() runs again on the same worker thread, and its result becomes
     * this attempt's result. With two failures and then a success, the count goes 0 to 1 to 2 and
     * the success is returned up the chain. With a third failure, 2 < 2 is false, so handleOnFail
     * runs and null unwinds to start, which throws.
     */
    private Response handleOnRetry(NetworkException networkException) {
        QLogger.debug(logger, "handle on retry. times = " + this.currentRetryTimes);
        if(this.taskState != NetworkTaskState.RETRY) {
            this.taskState = NetworkTaskState.RETRY;
        }

        if(this.currentRetryTimes < this.maxRetryTimes && this.response == null) {
            this.currentRetryTimes += 1;
            if(networkStateListener != null) {
                networkStateListener.onRetry(requestMessage, this.currentRetryTimes);
            }
            return call();
        } else {
            handleOnFail(networkException);
            return null;
        }
    }

    private void handleOnFail(NetworkException networkException) {
        this.taskState = NetworkTaskState.FAILED;
        if(networkStateListener != null) {
            networkStateListener.onFail(requestMessage, networkException);
        }
        this.networkException = networkException;
    }

    private void handleOnHttpFail(int httpCode, String httpMessage) {
        this.taskState = NetworkTaskState.FAILED;
        if(networkStateListener != null) {
            networkStateListener.onHttpFail(requestMessage, httpCode, httpMessage);
        }
    }

    private void handleOnCancel(boolean executing) {
        this.taskState = NetworkTaskState.CANCEL;
        if(networkStateListener != null) {
            networkStateListener.onCancel(requestMessage, executing);
        }
    }

    public NetworkTaskState getTaskState() {
        return this.taskState;
    }

    public RequestMessage getRequestMessage() {
        return this.requestMessage;
    }

    @Override
    public Response call() {

        // A task that has succeeded, failed or been cancelled returns null without sending; RETRY
        // is let through so handleOnRetry can re-enter.
        if(taskState != NetworkTaskState.WAITING && taskState != NetworkTaskState.RETRY) {
            QLogger.info(logger, "the network task has been executed or is not retrying..");
            return null;
        }

        // onSend fires on the first attempt only; retries enter with RETRY and skip it.
        if(taskState == NetworkTaskState.WAITING) {
            handleOnSend();
        }

        String url = requestMessage.getUrl();
        QLogger.debug(logger, url);

        Headers headers = Headers.of(requestMessage.getHeaders());
        QLogger.debug(logger, headers.toString());

        RequestBody requestBody = requestMessage.getRequestBody();

        // Every attempt is sent as POST with the message's body; the message's HTTP method is not
        // read here.
        Request httpRequest = new Request.Builder().url(url).headers(headers).post(requestBody).build();

        QLogger.debug(logger, "prepare send a http request.");

        Response response = null;
        try {
            call = okHttpClient.newCall(httpRequest);
            response = call.execute();

            if(response == null) {
                QLogger.warn(logger, "the server response is null.");
                return handleOnRetry(new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED));
            }

            // 400 and 401 go to onResponse and are returned like a success, with no retry.
            if(response.code() == 400 || response.code() == 401) {
                QLogger.warn(logger, "http code is {}, message is {}", response.code(), response.message());
                handleOnResponse(response);
                return response;
            }

            if (response.isSuccessful()) {
                QLogger.info(logger, "http response is success..");
                handleOnResponse(response);
                return response;
            } else {
                QLogger.error(logger, "HTTP code is error, code=" + response.code() + ", message=" + response.message());

                // handleOnHttpFail marks FAILED, but handleOnRetry then sets RETRY, so the next
                // call() still passes the state check.
                handleOnHttpFail(response.code(),response.message());

                // After cancel, the failed response is returned directly instead of being retried.
                if(this.cancelled) {
                    return response;
                }

                return handleOnRetry(new NetworkException(response.code(), response.message()));
            }
        } catch (IOException e) {
            // An IOException after cancel comes from the aborted call, so it falls through and
            // returns null without a retry.
            if(!this.cancelled) {
                e.printStackTrace();
                QLogger.warn(logger, "task execute with exception, the network task is retry..");
                return handleOnRetry(new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED));
            }
        }

        return response;
    }

    /**
     * Lifecycle states of a NetworkTask; this class compares the constants only, never their code
     * or desc.
     */
    static enum NetworkTaskState {

        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        RETRY(4, "retry"),
        FAILED(5, "failed");

        private final int code;
        private final String desc;

        NetworkTaskState(int code, String desc) {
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
}
