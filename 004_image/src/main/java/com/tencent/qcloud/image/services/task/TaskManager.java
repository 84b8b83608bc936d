package com.tencent.qcloud.image.services.task;

import android.content.Context;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.model.QImageResult;
import com.tencent.qcloud.image.services.task.tasks.AbsTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs each task on a fixed pool over one HTTP client and keeps the running tasks by id, so they can be
 * cancelled.
 */
public class TaskManager {

    private final Context context;
    private final String appid;
    private final AbsCredentialProvider credentialProvider;
    private final TaskConfig taskConfig;
    private final ExecutorService executorService;
    private final OkHttpClient okHttpClient;
    /**
     * Concurrent because cancelTask and cancelAllTask read the map while tasks add and remove
     * themselves.
     */
    private final Map<String, AbsTask> runningTasks = new ConcurrentHashMap<>();

    private final TaskLifecycleListener<AbsTask> taskLifecycleListener = new TaskLifecycleListener<AbsTask>() {
        @Override
        public void onSend(AbsTask task) {
            // A task can be cancelled only between onSend and one of its end callbacks.
            runningTasks.put(task.getTaskId(), task);
        }

        @Override
        public void onSuccess(AbsTask task) {
            runningTasks.remove(task.getTaskId());
        }

        @Override
        public void onFail(AbsTask task) {
            runningTasks.remove(task.getTaskId());
        }

        @Override
        public void onCancel(AbsTask task) {
            runningTasks.remove(task.getTaskId());
        }
    };

    public TaskManager(Context context, String appid, AbsCredentialProvider credentialProvider, TaskConfig taskConfig) {
        this.context = context;
        this.appid = appid;
        this.credentialProvider = credentialProvider;
        this.taskConfig = taskConfig;
        // Throws IllegalArgumentException unless maxConcurrentTaskNumber is at least 1.
        this.executorService = Executors.newFixedThreadPool(taskConfig.getMaxConcurrentTaskNumber());
        // One client serves every task, so its connections are shared. OkHttp takes a 0 timeout as
        // no timeout.
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(taskConfig.getHttpConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(taskConfig.getHttpReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(taskConfig.getHttpWriteTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public QImageResult sendTask(AbsTask task) throws ClientException, ServerException {
        // Each send overwrites the task's scheme with this manager's setting.
        task.setHttps(taskConfig.isHttps());
        try {
            return task.start(executorService, okHttpClient, taskLifecycleListener);
        } finally {
            // Removes the entry even when start throws or returns without an end callback, so
            // finished tasks do not stay in the map.
            runningTasks.remove(task.getTaskId());
        }
    }

    public boolean cancelTask(int requestId) {
        // Ids are stored as strings, so the int is converted before the lookup. An unknown or
        // finished id gives false.
        AbsTask task = runningTasks.get(String.valueOf(requestId));
        return task != null && task.cancel();
    }

    public void cancelAllTask() {
        // Iterating a ConcurrentHashMap while tasks remove themselves does not throw.
        for (AbsTask task : runningTasks.values()) {
            task.cancel();
        }
    }

    public void release() {
        cancelAllTask();
        // Running tasks are cancelled first. shutdownNow then interrupts the pool threads, and the
        // pool takes no new tasks after this.
        executorService.shutdownNow();
    }
}
