/*
 * Runs a two-stage liveness check on the front camera, then sends the captured face photo with the
 * stored ID name and number for comparison. start() spawns a worker that runs run(), which sets up
 * the detector and camera. A Timer task every 70 ms feeds the newest preview frame, kept by
 * onPreviewFrame, to the detector. The task passes from head shake to wink and releases the
 * worker's CountDownLatch at each stage; the worker waits in lock() between stages and reports to
 * the listener. stop() may come from any thread: it sets the volatile stopped flag, releases any
 * wait and cancels service calls, after which run() skips the remaining work and releases the
 * camera.
 */
package com.tencent.qcloud.facein.controler;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.exception.FaceInSaasException;
import com.tencent.qcloud.facein.exception.FaceInSaasExceptionType;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudVideoCamera;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.IdCardCompareRequest;
import com.tencent.qcloud.facein.pass.model.IdCardCompareResult;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.logger.QCloudLogger;
import com.tencent.youtulivecheck.YoutuLiveCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaceAliveDetectThread implements Runnable, Camera.PreviewCallback {

    private Logger logger = LoggerFactory.getLogger(FaceAliveDetectThread.class);
    private FaceAliveDetectListener detectListener;

    private final QCloudCameraPreview preview;
    private QCloudVideoCamera videoCamera;
    private final FaceInService saasService;
    private Handler mainHandler;
    private Context context;

    private int rotation;
    /**
     * Set by stop() on another thread and read by the worker after each wait; once true the worker
     * makes no further listener calls before the camera cleanup.
     */
    private volatile boolean stopped;
    private boolean hasDetectFace;
    /**
     * Stage flags set only by the Timer task: the wink check runs only after the head shake is
     * seen, and hasDetectedWink is also read by the worker in lock() to skip a wait whose release
     * already happened.
     */
    private boolean hasDetectedHeadShake;
    private volatile boolean hasDetectedWink;
    private String videoPath;
    /**
     * Created per run in startDetection(); cancelled by the Timer task after both stages, by
     * stopAliveDetect() and by the cleanup at the end of run().
     */
    private Timer timer;
    /**
     * Latest non-null result image from the detector; a later frame without an image does not
     * clear it, and stopAliveDetect() saves it as the photo.
     */
    Bitmap image;

    private YoutuLiveCheck liveCheck;
    private YoutuLiveCheck.FaceStatus faceStatus;
    /**
     * Newest preview buffer, overwritten on each frame and read by the Timer task; while it is
     * still null a tick only counts toward the timeout.
     */
    private byte[] frameData = null;
    /**
     * Timer ticks since the last stage change or timeout report; it grows even while no frame has
     * arrived.
     */
    private long detectFrameCount;

    /**
     * Volatile because the Timer task and stop() count it down from other threads; a spent latch
     * is replaced by the next lock().
     */
    private volatile CountDownLatch blocker;

    public FaceAliveDetectThread(Context context, FaceInService service, QCloudCameraPreview preview, int rotation, Handler mainHandler) {
        this.context = context;
        this.saasService = service;
        this.preview = preview;
        this.rotation = rotation;
        this.mainHandler = mainHandler;
        this.stopped = false;
        this.hasDetectFace = false;
    }

    public void setDetectListener(FaceAliveDetectListener listener) {
        this.detectListener = listener;
    }

    /**
     * Each call spawns a new worker thread; the head shake and wink flags are reset here, so a
     * second start on the same instance begins again at the head shake.
     */
    public void start() {
        this.stopped = false;
        this.hasDetectFace = false;
        this.hasDetectedHeadShake = false;
        this.hasDetectedWink = false;
        new Thread(this).start();
    }

    /**
     * stopped is set before unlock() so the worker, once released, sees the flag and skips the
     * rest; cancelAll() asks the service to cancel its requests, such as a comparison already in
     * flight.
     */
    public void stop() {
        stopped = true;
        unlock();
        saasService.cancelAll();
    }

    @Override
    public void run() {
        // Detector setup runs on the worker before the camera opens: licence first, then the model
        // data from initModel(), then DoDetectionInit().
        liveCheck = YoutuLiveCheck.getInstance();
        liveCheck.init(context, "huotidetect_CloudImage.licence", 0, true);
        initModel();
        liveCheck.DoDetectionInit();
        videoCamera = new QCloudVideoCamera(rotation, Camera.CameraInfo.CAMERA_FACING_FRONT);
        videoCamera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // The three camera steps short-circuit, so a failed prepare skips the callback and start,
        // and any failure goes to the else branch.
        if (videoCamera.prepare(preview) && videoCamera.setPreviewCallback(this) && videoCamera.start()) {
            QCloudLogger.info(logger, "camera prepare success");
            QCloudLogger.info(logger, "start face detect.");
            startDetection();
            QCloudLogger.debug(logger, "waiting for face.");
            // Waits for the head shake or stop(); the first tick comes 1000 ms after scheduling,
            // normally after this wait is armed.
            lock();

            // Past the first wait the shake has been seen, so onHeadShake is sent afterwards, and
            // the next lock() waits for the wink.
            if (!stopped) {
                QCloudLogger.error(logger, "has detect head shake.");
                // 提示请摇头
                if (detectListener != null) {
                    detectListener.onHeadShake(this);
                }
                lock();
                if (!stopped) {
                    QCloudLogger.error(logger, "has detect wink.");
                    // 提示请眨眼
                    if (detectListener != null) {
                        detectListener.onWink(this);
                    }
                    // 拍照
                    File file = stopAliveDetect();
                    if (file != null) {
                        // 人证核身
                        // 请求参数
                        IdCardCompareRequest idCardCompareRequest = new IdCardCompareRequest(
                                FaceInConfig.getBucket(), UserIdCardInfo.name,
                                UserIdCardInfo.id, file.getAbsolutePath());
                        // A QCloudException leaves the result null, which is reported as
                        // FACE_ALIVE_RECOGNIZE_FAILED.
                        IdCardCompareResult idCardCompareResult = null;
                        try {
                            // 发送请求
                            idCardCompareResult = saasService.idCardCompare(idCardCompareRequest);
                        } catch (QCloudException e) {
                            e.printStackTrace();
                        }
                        // 发送结果通知
                        if (idCardCompareResult != null &&
                                idCardCompareResult.isSuccess(FaceInConfig.getFaceAliveCompareConfidence())) {
                            // Success needs a result that passes isSuccess() with the configured
                            // face-alive confidence threshold.
                            detectListener.onSuccess(this, idCardCompareResult);
                            QCloudLogger.debug(logger, "recognize success");
                        } else {
                            detectListener.onFailed(this, new FaceInSaasException(
                                    FaceInSaasExceptionType.FACE_ALIVE_RECOGNIZE_FAILED));
                            QCloudLogger.debug(logger, "recognize failed");
                        }
                    } else {
                        // 未能获取图片
                        detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.FACE_ALIVE_CATCH_IMAGE_FAILED));
                        QCloudLogger.debug(logger, "file is null");
                    }
                }
            }
        } else {
            QCloudLogger.info(logger, "Camera prepare failed");
            if (!stopped) {
                detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.FACE_ALIVE_CATCH_IMAGE_FAILED));
            }
        }
        // Both branches end here: the Timer is cancelled and the preview callback removed before
        // the camera is stopped and released, so no new frames are stored and no further ticks are
        // scheduled.
        QCloudLogger.info(logger, "take photo finished");
        if (timer != null) {
            timer.cancel();
        }
        videoCamera.setPreviewCallback(null);
        videoCamera.stop();
        videoCamera.release();
    }

    /**
     * Reuses a latch that is still pending, so an unlock from the Timer thread that lands before
     * this call is kept and the wait returns at once. A stop or a wink that came before the latch
     * was armed found no latch to release, so then there is no wait.
     */
    private void lock() {
        if (blocker == null || blocker.getCount() <= 0) {
            blocker = new CountDownLatch(1);
        }
        try {
            if (!stopped && !hasDetectedWink) {
                blocker.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits at most mills ms, then counts down in finally, so the latch is always spent afterwards
     * and the next lock call arms a fresh one.
     */
    private void lock(long mills) {
        if (blocker == null || blocker.getCount() <= 0) {
            blocker = new CountDownLatch(1);
        }
        try {
            blocker.await(mills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            blocker.countDown();
        }
    }

    /**
     * Counts down only a pending latch, so repeated calls have no further effect; with no latch
     * armed the release is not remembered.
     */
    private void unlock() {
        if (blocker != null && blocker.getCount() > 0) {
            blocker.countDown();
        }
    }

    /**
     * onHeadShake, onWink, onSuccess and onFailed come from the worker thread; the two timeout
     * callbacks and onNullResultImage come from the Timer thread.
     */
    public interface FaceAliveDetectListener {
        void onHeadShake(FaceAliveDetectThread thread);
        void onDetectHeadShakeTimeout(FaceAliveDetectThread thread);
        void onWink(FaceAliveDetectThread thread);
        void onDetectWinkTimeout(FaceAliveDetectThread thread);
        void onNullResultImage(FaceAliveDetectThread thread);
        void onSuccess(FaceAliveDetectThread thread, IdCardCompareResult result);
        void onFailed(FaceAliveDetectThread thread, FaceInSaasException e);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the newest frame is kept; frames arriving between two 70 ms ticks replace each
        // other and are never analysed.
        frameData = data;
    }

    /**
     * Calls DoDetectionInit() again, then schedules the detection task every 70 ms after a 1000 ms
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
                // A null status skips the stage logic for this tick, leaving both flags unchanged.
                faceStatus = liveCheck.DoDetectionProcess(frameData, imageWidth, imageHeight);
                    if (liveCheck.GetResultImage() != null) {
                        image = liveCheck.GetResultImage();
                    }
                    if (faceStatus != null) {
                        QCloudLogger.debug(logger, "has detected face");
                        // Stage one ends on a status with liveness_head equal to 1: the counter is
                        // reset and the worker's first wait released.
                        if (!hasDetectedHeadShake) {
                            if (faceStatus.liveness_head == 1) { //检测到摇头
                                QCloudLogger.debug(logger, "has detected head shake");
                                hasDetectedHeadShake = true;
                                detectFrameCount = 0;
                                // 进入下一阶段
                                unlock();
                            }
                        } else if (!hasDetectedWink) {
                            // A wink is accepted only if a result image is cached; otherwise the
                            // listener is told and the task stays in this stage for later frames.
                            if (faceStatus.liveness_eye == 1) { // 检测到眨眼
                                if (image == null) {
                                    QCloudLogger.error(logger, "has detect wink, but image is null");
                                    detectListener.onNullResultImage(FaceAliveDetectThread.this);
                                    detectFrameCount = 0;
                                    return;
                                }
                                QCloudLogger.debug(logger, "has detected wink");
                                hasDetectedWink = true;
                                detectFrameCount = 0;
                                //停止检测
                                unlock();
                            }
                        } else {
                            // After both stages, the next tick with a status stops the Timer and
                            // the frame feed.
                            timer.cancel();
                            videoCamera.setPreviewCallback(null);
                        }
                    }
                }
                // 80 is exceeded on the 81st tick since the last reset, about 81 × 70 = 5670 ms;
                // the current stage's timeout is reported and the count restarts, but detection
                // goes on.
                if (detectFrameCount > 80) {
                    if (!hasDetectedHeadShake) {
                        detectListener.onDetectHeadShakeTimeout(FaceAliveDetectThread.this);
                    } else {
                        detectListener.onDetectWinkTimeout(FaceAliveDetectThread.this);
                    }
                    detectFrameCount = 0;
                }
            }
        }, delay, period);
        return initres;
    }


    /**
     * Writes the cached image as a full-quality JPEG named alive.jpg under the local image path;
     * it returns null only when no image was captured, and a write error is printed while the File
     * is still returned.
     */
    private File stopAliveDetect() {
        if (timer!=null)
            timer.cancel();
        if (liveCheck.GetResultImage() != null) {
            image = liveCheck.GetResultImage();
        }
        File file = null;
        if (image!=null){
            file = new File(LocalPathHelper.getLocalImagePath(), "alive.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            QCloudLogger.debug(logger, "the image is null");
        }
        return file;
    }

    /**
     * Reads each of two assets whole into a byte array sized by available() and passes both to
     * Init(); an IOException on either is logged and Init() is then not called.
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
