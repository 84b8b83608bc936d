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

/**
 * 眨眼和摇头检测模块
 */

@SuppressWarnings("deprecation")
public class FaceAliveDetectThread implements Runnable, Camera.PreviewCallback {

    private Logger logger = LoggerFactory.getLogger(FaceAliveDetectThread.class);

    private Context context;
    private QCloudVideoCamera videoCamera;
    private final QCloudCameraPreview preview;
    private final FaceInService saasService;
    private volatile boolean stopped;
    /**
     * One-count latch. run() waits on it once per stage, and the timer task or stop() counts it
     * down.
     */
    private CountDownLatch blocker;//thread locker

    private int rotation = 0;

    private FaceAliveDetectListener detectListener;

    private YoutuLiveCheck liveCheck;
    private YoutuLiveCheck.FaceStatus faceStatus;

    private byte[] frameData = null;
    private Handler mainHandler;
    private Timer timer;
    private long detectFrameCount;
    private String videoPath;
    private boolean hasDetectFace;
    private boolean hasDetectedHeadShake;
    private boolean hasDetectedWink;

    public FaceAliveDetectThread(Context context, FaceInService saasService, QCloudCameraPreview preview, int rotation, Handler mainHandler) {
        this.context = context;
        this.saasService = saasService;
        this.preview = preview;
        this.rotation = rotation;
        this.mainHandler = mainHandler;
        stopped = false;
        hasDetectFace = false;
    }

    public void setDetectListener(FaceAliveDetectListener detectListener) {
        this.detectListener = detectListener;
    }

    public void start(){
        stopped = false;
        hasDetectFace = false;
        new Thread(this).start();
    }

    /**
     * stopped is set before unlock() so that run(), once released, sees it and skips the later
     * stages and the compare request.
     */
    public void stop(){
        stopped = true;
        unlock();
        saasService.cancelAll();
    }

    @Override
    public void run() {
        //init the liveness check
        liveCheck = YoutuLiveCheck.getInstance();
        // The liveness library must be initialised, given its models and detection-initialised
        // before StartDetection() feeds it any frames.
        liveCheck.init(this.context, "huotidetect_CloudImage_test.licence",0,true);
        initModel();
        liveCheck.DoDetectionInit();

        videoCamera = new QCloudVideoCamera(rotation, 1);

        videoCamera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (videoCamera.prepare(preview)
                && videoCamera.setPreviewCallback(this)
                && videoCamera.start()) {

            QCloudLogger.info(logger, "camera prepare success");
            QCloudLogger.info(logger, "start face detect.");
            StartDetection();

            QCloudLogger.debug(logger, "waiting for face.");
            // Blocks until the timer sees a head shake or stop() is called. Only the stopped flag
            // tells the two apart.
            lock();
            if (!stopped) {
                //已经检测到摇头，开始检测眨眼动作
                QCloudLogger.error(logger, "has detect head shake.");
                if (detectListener != null) {
                    detectListener.onHeadShake(this);
                }

                // lock() makes a fresh latch because the first one is already at zero, so this
                // second wait blocks again until the wink or stop().
                lock();
                if(!stopped){
                    //已经检测到眨眼，通知用户并发起比对请求
                    QCloudLogger.error(logger, "has detect wink.");
                    if (detectListener != null) {
                        detectListener.onWink(this);
                    }

                    //发起检测请求
                    File file = stopAliveDetect();
                    if (file != null) {
                        IdCardCompareRequest idCardCompareRequest = new IdCardCompareRequest(FaceInConfig.getBucket(), UserIdCardInfo.name, UserIdCardInfo.id, file.getAbsolutePath());
                        IdCardCompareResult idCardCompareResult = null;
                        try{
                            idCardCompareResult = saasService.idCardCompare(idCardCompareRequest);
                        }catch (QCloudException e){
                            e.printStackTrace();
                        }

                        // A failed network call leaves the result null and is reported as a
                        // recognise failure, not as an exception.
                        if (idCardCompareResult != null &&
                                idCardCompareResult.isSuccess(FaceInConfig.getFaceAliveCompareConfidence())) {
                            detectListener.onSuccess(this, idCardCompareResult);
                            QCloudLogger.debug(logger, "recognize success");
                        } else {
                            detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.FACE_ALIVE_RECOGNIZE_FAILED));
                            QCloudLogger.debug(logger, "recognize failed");
                        }
                    } else {
                        //原图为null的异常
                        detectListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.FACE_ALIVE_CATCH_IMAGE_FAILED));
                        QCloudLogger.debug(logger, "file is null");
                    }
                }
            }
        } else {
            QCloudLogger.info(logger, "Camera prepare failed");
        }
        // Reached on every path, including a failed camera prepare, so the camera is always
        // stopped and released here.
        QCloudLogger.info(logger, "take photo finished");
        if (timer != null)
            timer.cancel();
        videoCamera.setPreviewCallback(null);
        videoCamera.stop();
        videoCamera.release();
    }

    /**
     * Reuses a latch that is still open, otherwise makes a new one. An interrupt only logs and
     * returns, as if released.
     */
    private void lock() {
        if(blocker == null || blocker.getCount() <= 0){
            blocker = new CountDownLatch(1);
        }

        try {
            blocker.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Timed variant: waits at most the given number of milliseconds, then always counts the latch
     * down so no later waiter stays blocked.
     */
    private void lock(long times) {
        if(blocker == null || blocker.getCount() <= 0){
            blocker = new CountDownLatch(1);
        }

        try {
            blocker.await(times, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            blocker.countDown();
        }
    }

    /**
     * Does nothing when there is no latch or it is already released, so extra calls, such as
     * stop() after detection, are harmless.
     */
    private void unlock() {
        if(blocker != null && blocker.getCount() > 0){
            blocker.countDown();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps only a reference to the newest preview buffer. The timer task reads whatever
        // buffer is current at each tick.
        frameData = data;
    }

    Bitmap image;
    /**
     * Starts polling after 1000 ms and then every 70 ms. The counter grows on every tick, even
     * without a frame, so a stage times out after 81 ticks, about 5.7 s (81 × 70 ms) since the
     * last reset.
     */
    private int StartDetection() {
        int status = liveCheck.DoDetectionInit();
        timer = new Timer();
        long delay = 1000;
        long period = 70;
        timer.schedule(new TimerTask() {
            public void run() {
                Camera.Size previewSizeTemp = videoCamera.getPreviewSize();
                final int previewWidth = previewSizeTemp.width;
                final int previewHeight = previewSizeTemp.height;
                detectFrameCount++;
                // No frame has arrived yet, so this tick only counts toward the timeout.
                if (frameData != null) {
                    //向活体检测库发送检测请求
                    faceStatus = liveCheck.DoDetectionProcess(frameData, previewWidth, previewHeight);
                    //获取最新的检测图片
                    if (liveCheck.GetResultImage() != null) {
                        image = liveCheck.GetResultImage();
                    }
                    //依次检测摇头和眨眼
                    if (faceStatus != null) {
                        QCloudLogger.debug(logger, "has detected face");
                        if( hasDetectedHeadShake == false ) {

                            // The wink stage begins only after a head shake, and the counter is
                            // reset so the wink gets its own full timeout window.
                            if (faceStatus.liveness_head == 1) {
                                QCloudLogger.debug(logger, "has detected head shake");
                                hasDetectedHeadShake = true;
                                detectFrameCount = 0;
                                unlock();
                            }
                        } else if( hasDetectedWink == false) {
                            if (faceStatus.liveness_eye == 1) {

                                // A wink with no result image is not accepted. The stage stays
                                // open, the counter restarts, and detection goes on with later
                                // frames.
                                if (image == null) {
                                    QCloudLogger.error(logger, "has detect wink, but image is null");
                                    detectListener.onNullResultImage(FaceAliveDetectThread.this);
                                    detectFrameCount = 0;
                                    return;
                                }

                                QCloudLogger.debug(logger, "has detected wink");
                                hasDetectedWink = true;
                                detectFrameCount = 0;
                                unlock();
                            }
                        } else {
                            // Both stages are done, so polling and frame delivery stop.
                            timer.cancel();
                            videoCamera.setPreviewCallback(null);
                        }
                    }
                }

                // 超时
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
        return status;
    }

    /**
     * Always writes to the same alive.jpg, replacing any earlier image, at JPEG quality 100.
     * Returns null only when no result image was ever captured.
     */
    private File stopAliveDetect() {
        if (timer != null) {
            timer.cancel();
        }
        if (liveCheck.GetResultImage() != null) {
            image = liveCheck.GetResultImage();
        }
        File file = null;
        if (image != null) {
            file = new File(LocalPathHelper.getLocalImagePath(),
                    "alive.jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                //覆盖保存图片
                image.compress(Bitmap.CompressFormat.JPEG,
                        100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            QCloudLogger.debug(logger, "the image is null");
        }
        return file;
    }

    /**
     * Loads the two model assets whole into memory, sized with available(). On an IOException it
     * only logs, and the models are not passed to the library.
     */
    private void initModel() {
        byte[] buffer_ufd = null;
        byte[] buffer_uf= null;
        try {
            InputStream is_ufd = context.getAssets().open("ufdmtcc.bin");
            int lenth = is_ufd.available();
            buffer_ufd = new byte[lenth];
            is_ufd.read(buffer_ufd);
            is_ufd.close();
            InputStream is_uf = context.getAssets().open("ufat.bin");
            int length_uf = is_uf.available();
            buffer_uf = new byte[length_uf];
            is_uf.read(buffer_uf);
            is_uf.close();
            liveCheck.Init(buffer_ufd, buffer_uf);
        } catch (IOException e1) {
            Log.e("LiveCheck", "initModel error");
        }
    }


    /**
     * 检测回调函数
     */
    public interface FaceAliveDetectListener{
        void onHeadShake(FaceAliveDetectThread thread);
        void onDetectHeadShakeTimeout(FaceAliveDetectThread thread);
        void onWink(FaceAliveDetectThread thread);
        void onDetectWinkTimeout(FaceAliveDetectThread thread);

        void onNullResultImage(FaceAliveDetectThread thread);
        void onSuccess(FaceAliveDetectThread thread, IdCardCompareResult idCardCompareResult);
        void onFailed(FaceAliveDetectThread thread, FaceInSaasException e);
    }
}
