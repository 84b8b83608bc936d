package com.tencent.qcloud.image.services.task;

/**
 * Hears a task being sent and ending.
 */
public interface TaskLifecycleListener<T> {

    /**
     * onSend comes first; each of the other three marks an end of the task.
     */
    void onSend(T task);

    void onSuccess(T task);

    void onFail(T task);

    void onCancel(T task);
}
