package com.tencent.qcloud.tim.push.interfaces;

public abstract class TIMPushCallback<T> {
    public static <O> void notifySuccess(TIMPushCallback<O> callback, O data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static <O> void notifyError(TIMPushCallback<O> callback, int errCode, String errDesc, O extraData) {
        if (callback != null) {
            callback.onError(errCode, errDesc, extraData);
        }
    }

    public static <O> void callbackOnSuccess(TIMPushCallback<O> callback, O data) {
        notifySuccess(callback, data);
    }

    public static <O> void callbackOnError(TIMPushCallback<O> callback, int errCode, String errDesc, O extraData) {
        notifyError(callback, errCode, errDesc, extraData);
    }

    public void onSuccess(T data) {
    }

    public void onError(int errorCode, String errorMessage, T extraData) {
    }
}
