/*
 * Runs a face-then-lip check: once the front camera finds a face, it asks the service for a lip
 * string, records a short video and sends it with the stored ID name and number for comparison. A
 * Timer task every 70 ms feeds the newest preview frame, kept by onPreviewFrame, to the detector
 * and releases the worker's latch when the first face appears. The worker, spawned by start(),
 * arms the latch with lock() and waits with await() or the timed await(long); the face wait and
 * the timed pauses reuse this one latch field. stop() sets the volatile stopped flag, releases the
 * wait and cancels service calls; run() then skips later steps and releases the camera.
 */
package com.tencent.qcloud.facein.controler;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.os.Handler;
import android.util.Log;

import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.exception.FaceInSaasException;
import com.tencent.qcloud.facein.exception.FaceInSaasExceptionType;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudVideoCamera;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.GetLipRequest;
import com.tencent.qcloud.facein.pass.model.GetLipResult;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeResult;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.youtulivecheck.YoutuLiveCheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OcrLipDetectThread implements Runnable, Camera.PreviewCallback {

    private Logger logger = LoggerFactory.getLogger(OcrLipDetectThread.class);
    private OcrLipDetectListener detectListener;

    private final QCloudCameraPreview preview;
    private QCloudVideoCamera videoCamera;
    private final FaceInService saasService;
    private Handler mainHandler;
    private Context context;

    private int rotation;
    /**
     * Set by stop() and also by the worker when recording cannot start; checked after each wait to
     * skip the remaining steps.
     */
    private volatile boolean stopped;
    /**
     * Set once by the Timer task on the first frame with a face status, at which point the task
     * cancels itself.
     */
    private boolean hasDetectFace;
    /**
     * Text from the lip request, shown through onGetLip and sent with the recorded video in the
     * recognize request.
     */
    private String lipString;
    private String videoPath;
    private Timer timer;

    private YoutuLiveCheck liveCheck;
    private YoutuLiveCheck.FaceStatus faceStatus;
    /**
     * Ticks since the last reset, counted only toward the face timeout.
     */
    private int detectFrameCount;
    private byte[] frameData = null;
    private double angle = 0;
    private FaceDetector faceDetector;

    /**
     * lock() arms it, the await variants wait on it, and the Timer task or stop() count it down
     * from other threads.
     */
    private volatile CountDownLatch blocker;

    public OcrLipDetectThread(Context context, SensorManager sensorManager,
                              FaceInService service, QCloudCameraPreview preview,
                              int rotation, Handler mainHandler) {
        this.context = context;
        this.saasService = service;
        this.preview = preview;
        this.rotation = rotation;
        this.mainHandler = mainHandler;
        this.stopped = false;
        this.hasDetectFace = false;
        this.detectFrameCount = 0;
    }

    public void setDetectListener(OcrLipDetectListener listener) {
        this.detectListener = listener;
    }

    public void start() {
        this.stopped = false;
        this.hasDetectFace = false;
        new Thread(this).start();
    }

    /**
     * Releasing the wait after setting stopped lets the worker wake and skip the rest; during
     * recording this ends the 5000 ms wait early, and stopRecord() still runs.
     */
    public void stop() {
        stopped = true;
        unlock();
        saasService.cancelAll();
    }

    @Override
    public void run() {
        // The camera object is created here but only opened by prepare(); detector setup (licence,
        // model data, DoDetectionInit) runs in between on this thread.
        videoCamera = new QCloudVideoCamera(rotation, Camera.CameraInfo.CAMERA_FACING_FRONT);
        videoCamera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        liveCheck = YoutuLiveCheck.getInstance();
        liveCheck.init(context, "huotidetect_CloudImage.licence", 0, true);
        initModel();
        liveCheck.DoDetectionInit();
        if (videoCamera.prepare(preview) && videoCamera.setPreviewCallback(this) && videoCamera.start()) {
            QCloudLogger.info(logger, "camera prepare success");
            QCloudLogger.info(logger, "start face detect.");
            startDetection();
            // The latch is armed before waiting; the first tick comes 1000 ms after scheduling, so
            // the face release normally finds it pending.
            lock();
            QCloudLogger.debug(logger, "waiting for face.");
            await();
            if (!stopped) {
                QCloudLogger.debug(logger, "has detect face");
                //提示已检测到人脸
                if (detectListener != null) {
                    detectListener.onDetectFace(this);
                }
                // A QCloudException leaves the result null, which is reported as
                // OCR_GET_LIP_CLIENT_FAILED and then ends the run through stop() below.
                GetLipRequest request = new GetLipRequest(FaceInConfig.getBucket());
                GetLipResult lipResult = null;
                try {
                    lipResult = saasService.getLip(request);
                } catch (QCloudException e) {
                    e.printStackTrace();
                }
                if (lipResult != null && lipResult.isSuccess()) {
                    //提示请读以下数字
                    detectListener.onGetLip(this, lipResult.getValidateData());
                    lipString = lipResult.getValidateData();
                } else {
                    detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.OCR_GET_LIP_CLIENT_FAILED));
                }
                QCloudLogger.debug(logger, "lip string is {}", lipString);
                if (lipResult != null && lipResult.isSuccess()) {
                    // Nothing but stop() counts this latch down, so this is a 2000 ms pause before
                    // recording that stop() can cut short.
                    lock();
                    await(2000);
                    if (!stopped) {
                        // The name is the current time in milliseconds, so a time of 123456 gives
                        // 123456.mp4 under the local video path and each run records to a new
                        // file.
                        videoPath = LocalPathHelper.getLocalVideoPath() + System.currentTimeMillis() + ".mp4";
                        try {
                            //录制
                            videoCamera.startRecord(videoPath);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            // A failed start marks the run stopped, which reports
                            // OCR_VIDEO_RECOGNIZE_CLIENT_FAILED just below and skips recognition.
                            stopped = true;
                        }
                        if (!stopped) {
                            lock();
                            // Records for up to 5000 ms; only stop() ends the wait early, and
                            // stopRecord() runs either way.
                            await(5000);
                            videoCamera.stopRecord();
                        } else {
                            detectListener.onFailed(this, new FaceInSaasException(
                                    FaceInSaasExceptionType.OCR_VIDEO_RECOGNIZE_CLIENT_FAILED));
                        }
                        // Recognition is sent only if no stop came during recording; a stop then
                        // ends the run with no further callback.
                        if (!stopped) {
                            detectListener.onFinishRecord(this);
                            VideoRecognizeRequest videoIdCardIdentityRequest = new VideoRecognizeRequest(FaceInConfig.getBucket(),
                                    lipString, videoPath,
                                    UserIdCardInfo.name, UserIdCardInfo.id);
                            VideoRecognizeResult videoIdCardIdentityResult = null;
                            try {
                                //唇形比对
                                videoIdCardIdentityResult = saasService.videoRecognize(videoIdCardIdentityRequest);
                            } catch (QCloudException e) {
                                e.printStackTrace();
                            }
                            if (videoIdCardIdentityResult != null) {
                                QCloudLogger.debug(logger, videoIdCardIdentityResult.toString());
                            }
                            // Success needs a result that passes isSuccess() with the configured
                            // lip confidence threshold; a null result from a QCloudException goes
                            // to onFailed.
                            if (videoIdCardIdentityResult != null &&
                                    videoIdCardIdentityResult.isSuccess(FaceInConfig.getLipVideoPersonCompareConfidence())) {
                                //提示比对成功
                                detectListener.onSuccess(this, videoIdCardIdentityResult);
                            } else {
                                detectListener.onFailed(this,
                                        new FaceInSaasException(FaceInSaasExceptionType.OCR_VIDEO_RECOGNIZE_CLIENT_FAILED));
                            }
                        }
                    }
                } else {
                    // A failed lip request stops the run, which also cancels service requests
                    // before the camera is released.
                    stop();
                }
            }
        } else {
            QCloudLogger.info(logger, "Camera prepare failed");
            if (!stopped) {
                detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.OCR_VIDEO_RECOGNIZE_CLIENT_FAILED));
            }
        }
        QCloudLogger.info(logger, "take photo finished");
        if (timer != null) {
            timer.cancel();
        }
        videoCamera.setPreviewCallback(null);
        videoCamera.stop();
        videoCamera.release();
    }

    /**
     * Arms a fresh latch only when none is pending and never waits; the caller picks await() or
     * await(long) next.
     */
    private void lock() {
        if (blocker == null || blocker.getCount() <= 0) {
            blocker = new CountDownLatch(1);
        }
    }

    private void await() {
        // A stop that came before lock() found no latch to release, so it is not waited for.
        if (blocker != null && blocker.getCount() > 0 && !stopped) {
            try {
                blocker.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits at most mills ms; unlike await() it does not check stopped, and with no pending latch
     * it returns at once.
     */
    private void await(long mills) {
        if (blocker != null && blocker.getCount() > 0) {
            try {
                blocker.await(mills, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down only a pending latch, so extra calls have no effect.
     */
    private void unlock() {
        if (blocker != null && blocker.getCount() > 0) {
            blocker.countDown();
        }
    }

    /**
     * All callbacks come from the worker thread except onDetectFaceTimeout, which the Timer task
     * sends.
     */
    public interface OcrLipDetectListener {
        void onDetectFaceTimeout(OcrLipDetectThread thread);
        void onDetectFace(OcrLipDetectThread thread);
        void onGetLip(OcrLipDetectThread thread, String lipString);
        void onFinishRecord(OcrLipDetectThread thread);
        void onSuccess(OcrLipDetectThread thread, VideoRecognizeResult result);
        void onFailed(OcrLipDetectThread thread, FaceInSaasException e);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps only the newest buffer for the Timer task and logs its length on each frame.
        frameData = data;
        QCloudLogger.debug(logger, "frame data length is {}", data.length);
    }

    /**
     * Calls DoDetectionInit() again and schedules the face check every 70 ms after a 1000 ms
     * delay.
     */
    private int startDetection() {
        int initres = liveCheck.DoDetectionInit();
        timer = new Timer();
        long delay = 1000;// 任务开始执行延迟的毫秒数
        long period = 70; // 设定循环周期毫秒数
        timer.schedule(new TimerTask() {
            public void run() {
            Camera.Size size = videoCamera.getPreviewSize();
            int imageWidth = size.width;
            int imageHeight = size.height;
            detectFrameCount ++;
            if (frameData != null) {
                faceStatus = liveCheck.DoDetectionProcess(frameData, imageWidth, imageHeight);
                    // The first tick with a non-null status releases the worker, resets the
                    // counter and cancels the Timer, so the task runs no more.
                    if (faceStatus != null) {
                        if (!hasDetectFace) {
                            hasDetectFace = true;
                            unlock();
                            detectFrameCount = 0;
                            timer.cancel();
                        }
                    }
                    // Only ticks that had a frame count here: the 81st since the last reset, about
                    // 81 × 70 = 5670 ms, reports the timeout and restarts the count while
                    // detection goes on.
                    if (detectFrameCount > 80) {
                        detectListener.onDetectFaceTimeout(OcrLipDetectThread.this);
                        detectFrameCount = 0;
                    }
                }
            }
        }, delay, period);
        return initres;
    }


    /**
     * Loads two assets into byte arrays sized by available() and hands both to Init(); an
     * IOException on either is logged and Init() is skipped.
     */
    private void initModel() {
        byte[] detectModel = null;
        byte[] alignModel = null;
        try {
            InputStream is = context.getAssets().open("ufdmtcc.bin");
            int lenght = is.available();     //获取文件的字节数
            detectModel = new byte[lenght];
            is.read(detectModel);
            is.close();
            is = context.getAssets().open("ufat.bin");
            lenght = is.available();     //获取文件的字节数
            alignModel = new byte[lenght];
            is.read(alignModel);
            is.close();
            liveCheck.Init(detectModel, alignModel);
        } catch (IOException e) {
            Log.e("LiveCheck", "initModel error");
        }
    }
}
