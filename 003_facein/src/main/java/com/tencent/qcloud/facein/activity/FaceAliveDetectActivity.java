/*
 * Runs a liveness check on the camera preview and turns the detect thread's callbacks into screen
 * changes. The user is first asked to shake their head, then to wink, and a progress dialog is
 * shown until a result arrives. Each callback posts its work to the main-looper handler before it
 * touches views or starts activities. On success or failure the result is reported to the listener
 * from FaceInConfig on a background thread, the matching result screen is opened, and this screen
 * finishes. onResume builds a service and thread pair and onPause stops and releases it, so each
 * foreground period gets its own pair.
 */
package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.activity.modelview.OneLineTip;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.controler.FaceAliveDetectThread;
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
import com.tencent.qcloud.network.logger.QCloudLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaceAliveDetectActivity extends Activity{

    private Logger logger = LoggerFactory.getLogger(FaceAliveDetectActivity.class);

    /**
     * Bound to the main looper in onCreate. Every listener callback posts a Runnable here, so
     * dialogs, toasts, view updates and activity starts all run on the UI thread.
     */
    private Handler handler;

    /**
     * Assigned only in onWink. It stays null if success or failure arrives before a wink, which is
     * why onSuccess and onFailed check it before dismissing.
     */
    private Dialog dialog;

    private FaceInService saasService;
    private FaceAliveDetectThread detectThread;



    /**
     * Holds the current prompt; tipText is refreshed from it after each change.
     */
    private OneLineTip tip;

    /**
     * Display rotation read once in onCreate and passed to every detect thread built in onResume.
     */
    private int rotation;

    private TextView tipText;

    private QCloudCameraPreview cameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_alive_detect);
        // The prompt starts at shaking the head; onHeadShake is the only place that moves it on to
        // winking.
        tip = new OneLineTip(getResources().getString(R.string.please_shake_head));
        tipText = (TextView) findViewById(R.id.tip);
        tipText.setText(tip.getTipMessage());
        handler = new Handler(getMainLooper());
        cameraPreview = (QCloudCameraPreview) findViewById(R.id.preview);
        rotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread on every resume, since onPause stops the previous one; the listener is
        // attached before start so no early callback is lost. The service is new too, since onPause
        // releases it.
        saasService = new FaceInService(this, FaceInConfig.getFaceInServiceConfig(), FaceInConfig.getCredentialProvider());
        detectThread = new FaceAliveDetectThread(this, saasService, cameraPreview, rotation, handler);
        detectThread.setDetectListener(new FaceAliveDetectThread.FaceAliveDetectListener() {
            @Override
            public void onHeadShake(FaceAliveDetectThread detectThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tip.setTipMessage(getResources().getString(R.string.please_wink));
                        tipText.setText(tip.getTipMessage());
                    }
                });
            }

            @Override
            public void onDetectHeadShakeTimeout(FaceAliveDetectThread detectThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceAliveDetectActivity.this, getResources().getString(R.string.please_shake_your_head), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onWink(FaceAliveDetectThread detectThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog = FaceInDialogs.simpleProgressDialog(FaceAliveDetectActivity.this);
                        QCloudLogger.debug(logger, "show dialog");
                        dialog.show();
                    }
                });
            }

            @Override
            public void onDetectWinkTimeout(FaceAliveDetectThread detectThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceAliveDetectActivity.this, getResources().getString(R.string.please_wink_your_eye), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNullResultImage(FaceAliveDetectThread detectThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceAliveDetectActivity.this, getResources().getString(R.string.please_keep_regular_head_or_good_light), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(FaceAliveDetectThread detectThread, IdCardCompareResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                            QCloudLogger.debug(logger, "dialog dismiss");
                        } else {
                            QCloudLogger.debug(logger, "dialog is null");
                        }
                        QCloudLogger.debug(logger, "face alive detect success");
                        sendSuccessMessage(0);
                        Intent intent = new Intent(FaceAliveDetectActivity.this, FaceAliveDetectSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }

            @Override
            public void onFailed(FaceAliveDetectThread detectThread, FaceInSaasException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        QCloudLogger.debug(logger, "face alive detect failed");
                        sendFailedMessage();
                        Intent intent = new Intent(FaceAliveDetectActivity.this, FaceAliveDetectFailedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        detectThread.start();

    }

    /**
     * Does nothing when no result listener is configured. Otherwise it builds an IdCardInfo from
     * the static UserIdCardInfo fields and calls onSuccess on a new thread, so listener code never
     * runs on the UI thread.
     */
    private void sendSuccessMessage(final float similarity) {
        final FaceInResultListener resultListener = FaceInConfig.getFaceInResultListener();
        if (resultListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IdCardInfo idCardInfo = new IdCardInfo(
                            UserIdCardInfo.name, UserIdCardInfo.id, UserIdCardInfo.addr,
                            UserIdCardInfo.authority, UserIdCardInfo.date);
                    resultListener.onSuccess(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, idCardInfo);
                }
            }).start();
        }
    }

    /**
     * Same pattern as sendSuccessMessage. The reported reason is always FACE_IN_SIMILARITY_LOW,
     * whatever made detection fail.
     */
    private void sendFailedMessage() {
        final FaceInResultListener resultListener = FaceInConfig.getFaceInResultListener();
        if (resultListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IdCardInfo idCardInfo = new IdCardInfo(
                            UserIdCardInfo.name, UserIdCardInfo.id, UserIdCardInfo.addr,
                            UserIdCardInfo.authority, UserIdCardInfo.date);
                    resultListener.onFailed(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE,
                            FaceInFailedType.FACE_IN_SIMILARITY_LOW);
                }
            }).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is stopped before the service it was built with is released below.
        if (detectThread != null) {
            detectThread.stop();
        }
        // Released on every pause; onResume builds a new one.
        saasService.release();
    }
}
