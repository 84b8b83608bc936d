package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.controler.OcrLipDetectThread;
import com.tencent.qcloud.facein.dialog.FaceInDialogs;
import com.tencent.qcloud.facein.exception.FaceInSaasException;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeResult;
import com.tencent.qcloud.facein.ui.NumberMarqueeMaskView;
import com.tencent.qcloud.facein.ui.OcrLipDetectMaskView;
import com.tencent.qcloud.facein.ui.OcrLipDetectTopView;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.facein.user.FaceInModelType;

/**
 * Lip-video check: once a face is seen, the user reads the four digits shown while a short video
 * is recorded and compared with the card holder.
 */
public class OcrLipDetectActivity extends Activity {

    private Handler handler;
    private QCloudCameraPreview preview;
    private OcrLipDetectMaskView maskView;
    private OcrLipDetectTopView topView;
    private int rotation;
    private FaceInService saasService;
    private OcrLipDetectThread detectThread;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_lip_detect);
        preview = (QCloudCameraPreview) findViewById(R.id.preview);
        maskView = (OcrLipDetectMaskView) findViewById(R.id.mask);
        topView = (OcrLipDetectTopView) findViewById(R.id.top);
        handler = new Handler(getMainLooper());
        // Read once in onCreate and handed to every new thread made in onResume.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made anew on each resume because onPause stops the thread and releases the service.
        saasService = new FaceInService(this, FaceInConfig.getFaceInServiceConfig(), FaceInConfig.getCredentialProvider());
        detectThread = new OcrLipDetectThread(this, (SensorManager) getSystemService(SENSOR_SERVICE),
                saasService, preview, rotation, handler);
        detectThread.setDetectListener(new OcrLipDetectThread.OcrLipDetectListener() {
            @Override
            public void onDetectFaceTimeout(OcrLipDetectThread thread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OcrLipDetectActivity.this, R.string.please_keep_regular_head_or_good_light, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDetectFace(OcrLipDetectThread thread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A face was found: the scanning animation stops and the top view switches
                        // to the digit pattern.
                        maskView.stopAnimation();
                        topView.changePattern();
                    }
                });
            }

            // The digits are passed as an int, so a leading zero is not kept in the value: "0427"
            // becomes 427. A string that is not all digits makes parseInt throw.
            @Override
            public void onGetLip(OcrLipDetectThread thread, String lipString) {
                // A countdown of 3 s, then a digit a second: it spans the pause and the recording.
                topView.startNumberMarqueeMaskView(Integer.parseInt(lipString), handler,
                        new NumberMarqueeMaskView.MarqueeFinishListener() {
                            // Left empty; the progress dialog comes from onFinishRecord instead.
                            @Override
                            public void onFinish(NumberMarqueeMaskView marquee, int completedCount) {
                            }
                        });
            }

            @Override
            public void onFinishRecord(OcrLipDetectThread thread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in a field so finishCheck can dismiss it once the compare result
                        // arrives.
                        dialog = FaceInDialogs.simpleProgressDialog(OcrLipDetectActivity.this);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onSuccess(OcrLipDetectThread thread, VideoRecognizeResult result) {
                report(true);
            }

            @Override
            public void onFailed(OcrLipDetectThread thread, FaceInSaasException e) {
                report(false);
            }
        });
        detectThread.start();
        // The mask animates until a face is detected or the screen pauses.
        maskView.startAnimation();
    }

    private void report(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shares the photo flow's ending, with this flow's model type.
                ImageTakePhotoActivity.finishCheck(OcrLipDetectActivity.this, dialog,
                        FaceInModelType.OCR_ID_CARD_LIP_VIDEO_COMPARE, success);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is stopped before the service it uses is released.
        detectThread.stop();
        maskView.stopAnimation();
        saasService.release();
    }
}
