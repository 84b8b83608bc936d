package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.controler.ImageTakePhotoThread;
import com.tencent.qcloud.facein.dialog.FaceInDialogs;
import com.tencent.qcloud.facein.exception.FaceInSaasException;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.IdCardCompareResult;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.facein.user.FaceInFailedType;
import com.tencent.qcloud.facein.user.FaceInModelType;
import com.tencent.qcloud.facein.user.FaceInResultListener;
import com.tencent.qcloud.facein.user.IdCardInfo;

/**
 * Photo compare: a front-camera photo is compared with the card holder.
 */
public class ImageTakePhotoActivity extends Activity {

    private Handler handler;
    private QCloudCameraPreview preview;
    private int rotation;
    private FaceInService saasService;
    private ImageTakePhotoThread takePhotoThread;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_take_photo);
        preview = (QCloudCameraPreview) findViewById(R.id.preview);
        handler = new Handler(getMainLooper());
        // Read once in onCreate and handed to every new thread made in onResume.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        findViewById(R.id.take_photo_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so finishCheck can dismiss it. It is not cancellable, so it
                // stays up until a result is reported.
                dialog = FaceInDialogs.simpleProgressDialog(ImageTakePhotoActivity.this);
                dialog.show();
                // takePhotoThread is set in onResume, which runs before the button can be pressed.
                takePhotoThread.takePhoto();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made anew on each resume because onPause stops the thread and releases the service.
        saasService = new FaceInService(this, FaceInConfig.getFaceInServiceConfig(), FaceInConfig.getCredentialProvider());
        takePhotoThread = new ImageTakePhotoThread(saasService, preview, rotation, UserIdCardInfo.name, UserIdCardInfo.id);
        takePhotoThread.setTakePhotoListener(new ImageTakePhotoThread.ImageTakePhotoListener() {
            @Override
            public void onSuccess(ImageTakePhotoThread thread, IdCardCompareResult idCardCompareResult) {
                report(true);
            }

            @Override
            public void onFailed(ImageTakePhotoThread thread, FaceInSaasException e) {
                report(false);
            }
        });
        takePhotoThread.start();
    }

    /**
     * The listener may be called on the worker thread. Posting moves finishCheck to the main
     * thread, where the dialog and activities must be handled.
     */
    private void report(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishCheck(ImageTakePhotoActivity.this, dialog, FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE, success);
            }
        });
    }

    /**
     * Ends a check on the main thread: closes the progress dialog, tells the host's result
     * listener on a new thread, opens the result screen and finishes.
     */
    static void finishCheck(Activity activity, Dialog dialog, final FaceInModelType modelType, final boolean success) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Null when the host set no listener; the result screens are shown anyway.
        final FaceInResultListener resultListener = FaceInConfig.getFaceInResultListener();
        if (resultListener != null) {
            // The host's callback runs off the main thread, so a slow listener cannot hold up the
            // result screen. It reads UserIdCardInfo when it runs, after this method has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        resultListener.onSuccess(modelType, new IdCardInfo(UserIdCardInfo.name, UserIdCardInfo.id,
                                UserIdCardInfo.addr, UserIdCardInfo.authority, UserIdCardInfo.date));
                    } else {
                        // Every failure, including a service or network error, is reported as
                        // FACE_IN_SIMILARITY_LOW.
                        resultListener.onFailed(modelType, FaceInFailedType.FACE_IN_SIMILARITY_LOW);
                    }
                }
            }).start();
        }
        // The lip-video flow calls this too, so both checks end on the same result screens.
        activity.startActivity(new Intent(activity,
                success ? FaceAliveDetectSuccessActivity.class : FaceAliveDetectFailedActivity.class));
        activity.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is stopped before the service it uses is released.
        takePhotoThread.stop();
        saasService.release();
    }
}
