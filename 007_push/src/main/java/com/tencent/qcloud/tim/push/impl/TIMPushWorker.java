package com.tencent.qcloud.tim.push.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.push.TIMPushService;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;

import java.io.File;
import java.io.FileOutputStream;

public class TIMPushWorker extends Worker {

    public static final String workerName = "TIMPushNotificationWorker";
    public Context context;

    public TIMPushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        TIMPushLog.d(workerName, "Performing long running task in scheduled job");
        String imageUriInput;
        int notificationId;
        Data inputData = getInputData();
        if (inputData == null) {
            TIMPushLog.e(workerName, "doWork data is null");
            return Result.success();
        }
        imageUriInput = inputData.getString("IMBigPicture");
        notificationId = inputData.getInt("notificationUIId", 0);
        if (notificationId <= 0) {
            TIMPushLog.e(workerName, "notificationId invalid");
            return Result.success();
        }
        if (TextUtils.isEmpty(imageUriInput)) {
            TIMPushLog.e(workerName, "imageUriInput is null");
            postBigPictureNotification(notificationId, null);
            return Result.success();
        }
        if (imageUriInput.startsWith("file://")) {
            postBigPictureNotification(notificationId, imageUriInput);
            return Result.success();
        }
        if (!(imageUriInput.startsWith("http://") || imageUriInput.startsWith("https://"))) {
            TIMPushLog.d(workerName, "invalid url = " + imageUriInput);
            postBigPictureNotification(notificationId, imageUriInput);
            return Result.success();
        }
        try {
            Bitmap bitmap = Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imageUriInput)
                    .submit()
                    .get();
            String fileName = "downloaded_image" + notificationId + ".jpg";
            File file = new File(getApplicationContext().getFilesDir(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            String imagePath = file.getAbsolutePath();
            TIMPushLog.d(workerName, "imagePath =" + imagePath);
            postBigPictureNotification(notificationId, imagePath);
            return Result.success();
        } catch (Exception e) {
            TIMPushLog.d(workerName, "downloadResource failed e =" + e);
            return Result.failure();
        }
    }

    public void postBigPictureNotification(int notificationId, String imagePath) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMPushService.getInstance().notifyNotificationWithBigPicture(notificationId, imagePath);
            }
        });
    }
}
