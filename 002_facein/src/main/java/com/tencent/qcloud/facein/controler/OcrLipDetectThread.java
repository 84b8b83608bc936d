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

/**
 * 唇语识别线程
 */
public class OcrLipDetectThread implements Runnable, Camera.PreviewCallback {

    /**
     * Log output from this thread goes through QCloudLogger with this SLF4J logger.
     */
    private Logger logger = LoggerFactory.getLogger(OcrLipDetectThread.class);

    private Context context;
    private final FaceInService saasService;
    private final QCloudCameraPreview preview;

    private QCloudVideoCamera videoCamera;
    /**
     * Volatile because stop() sets it from another thread while run() reads it between phases.
     */
    private volatile boolean stopped;   // 是否停止
    /**
     * Single-use latch; lock() replaces it once counted down so each waiting phase gets a fresh
     * one.
     */
    private CountDownLatch blocker;     // 锁

    private Handler mainHandler;

    private int rotation;

    private OcrLipDetectListener detectListener;

    private boolean  hasDetectFace;
    private FaceDetector faceDetector;

    private int detectFrameCount; // 检测帧计数
    private double angle = 0;

    /**
     * Holds only the most recent preview frame; the detection timer reads whichever frame is
     * latest.
     */
    private byte[] frameData = null;

    private String lipString;
    private String videoPath;

    private Timer timer;

    public interface OcrLipDetectListener{
        void onDetectFace(OcrLipDetectThread ocrLipDetectThread);
        void onDetectFaceTimeout(OcrLipDetectThread ocrLipDetectThread);
        void onGetLip(OcrLipDetectThread ocrLipDetectThread,String lipString);
        void onFinishRecord(OcrLipDetectThread ocrLipDetectThread);
        void onSuccess(OcrLipDetectThread ocrLipDetectThread,VideoRecognizeResult recognizeResult);
        void onFailed(OcrLipDetectThread ocrLipDetectThread,FaceInSaasException e);
    }

    /**
     * sensorManager is accepted but not stored.
     */
    public OcrLipDetectThread(Context context,SensorManager sensorManager,FaceInService service,QCloudCameraPreview preview, int rotation, Handler mainHandler){
        this.context = context;
        this.saasService = service;
        this.preview = preview;
        this.rotation = rotation;
        this.mainHandler = mainHandler;
        stopped = false;
        hasDetectFace = false;
        detectFrameCount = 0;
    }

    public void setDetectListener(OcrLipDetectListener listener){
        this.detectListener = listener;
    }

    /**
     * Resets the flags so a new face search starts, then runs the whole flow on a new background
     * thread.
     */
    public void start(){
        stopped = false;
        hasDetectFace = false;
        new Thread(this).start();
    }

    /**
     * Sets the flag before unlocking so a waiting run() sees stopped=true when it wakes, then
     * cancels pending service requests.
     */
    public void stop(){
        stopped = true;
        unlock();
        saasService.cancelAll();
    }

    /**
     * Runs face detection, the lip request, a 2 s pause, 5 s of recording and video recognition in
     * order. Each step runs only if stop() was not called, and the camera is always released at
     * the end.
     */
    public void run() {
        videoCamera = new QCloudVideoCamera(rotation, Camera.CameraInfo.CAMERA_FACING_FRONT);
        videoCamera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // 打开摄像头预览

        liveCheck = YoutuLiveCheck.getInstance();
        // The engine must have its licence and models loaded before DoDetectionInit and before
        // StartDetection begins the periodic checks.
        liveCheck .init(context, "huotidetect_CloudImage_test.licence", 0, true);  //Licence name
        initModel();
        liveCheck.DoDetectionInit();

        // Short-circuit order matters: the preview callback is set only after prepare succeeds,
        // and start only after both succeed.
        if(videoCamera.prepare(preview) && videoCamera.setPreviewCallback(this) && videoCamera.start()) {
            // 摄像头启动成功
            QCloudLogger.info(logger,"camera prepare success");
            // 开始检测人脸
            QCloudLogger.info(logger,"start face detect.");
            StartDetection();
            // The latch is created after the timer starts, so a face found within the timer's 1 s
            // delay still has a latch to release.
            lock();
            // 等待人脸出现，或者检测超时
            QCloudLogger.debug(logger,"waiting for face.");
            // Blocks with no timeout until the timer sees a face or stop() is called. A detection
            // timeout only notifies the listener and does not end this wait.
            await();

            // stopped=false here means the wait ended because a face was detected.
            if(!stopped) {
                // 成功检测到人脸，通知主线程
                QCloudLogger.debug(logger,"has detect face");
                if (detectListener!=null){
                    detectListener.onDetectFace(this);
                }

                // 请求唇语
                GetLipRequest getLipRequest = new GetLipRequest(FaceInConfig.getBucket());
                GetLipResult getLipResult = null;
                try {
                    getLipResult = saasService.getLip(getLipRequest);
                } catch (QCloudException e) {
                    e.printStackTrace();
                    detectListener.onFailed(this,new FaceInSaasException(FaceInSaasExceptionType.OCR_GET_LIP_CLIENT_FAILED));
                }

                // A thrown exception also leaves getLipResult null, so onFailed is reported here a
                // second time.
                if(getLipResult == null || !getLipResult.isSuccess()){
                    detectListener.onFailed(this,new FaceInSaasException(FaceInSaasExceptionType.OCR_GET_LIP_CLIENT_FAILED));
                }else {
                    detectListener.onGetLip(this,getLipResult.getValidateData());
                    lipString = getLipResult.getValidateData();
                }

                QCloudLogger.debug(logger,"lip string is {}",lipString);

                // 启动录短视频。
                if(getLipResult!=null && getLipResult.isSuccess()){
                    // 延时两秒录制视频
                    lock();
                    // Waits up to 2 s before recording. stop() ends the wait early and the stopped
                    // check below skips recording.
                    await(2000);

                    if(!stopped){
                        videoPath = LocalPathHelper.getLocalVideoPath() + System.currentTimeMillis()+ ".mp4";

                        // 启动录制视频
                        boolean startRecordSuc = true;
                        try{
                            videoCamera.startRecord(videoPath);
                        }catch (RuntimeException e){
                            e.printStackTrace();
                            startRecordSuc = false;
                        }

                        // A recording failure is treated like a stop, so the failure branch below
                        // reports it and every later step is skipped.
                        if(!startRecordSuc){
                            stopped = true;
                        }

                        if(!stopped){
                            // 录制视频
                            lock();
                            // Records for up to 5 s. stop() cuts it short, and the recording is
                            // stopped either way.
                            await(5 * 1000);
                            videoCamera.stopRecord();
                        }else {
                            detectListener.onFailed(this,new FaceInSaasException(FaceInSaasExceptionType.OCR_VIDEO_RECOGNIZE_CLIENT_FAILED));
                        }

                        if(!stopped) {
                            detectListener.onFinishRecord(this);

                            VideoRecognizeRequest videoIdCardIdentityRequest = new VideoRecognizeRequest(FaceInConfig.getBucket(),
                                    lipString, videoPath, UserIdCardInfo.name, UserIdCardInfo.id);

                            VideoRecognizeResult videoRecognizeResult = null;
                            try {
                                videoRecognizeResult = saasService.videoRecognize(videoIdCardIdentityRequest);
                            } catch (QCloudException e) {
                                e.printStackTrace();
                            }

                            if(videoRecognizeResult != null){
                                QCloudLogger.debug(logger,videoRecognizeResult.toString());
                            }

                            // Success needs a result that passes the configured lip/person
                            // comparison confidence. A null result or one below the threshold is
                            // reported as a failure.
                            if (videoRecognizeResult != null && videoRecognizeResult.isSuccess(FaceInConfig.getLipVideoPersonCompareConfidence())) {
                                // 检测成功
                                detectListener.onSuccess(this,videoRecognizeResult);
                            } else {
                                // 检测失败
                                detectListener.onFailed(this,new FaceInSaasException(FaceInSaasExceptionType.OCR_VIDEO_RECOGNIZE_CLIENT_FAILED));
                            }
                        }
                    }
                }else {
                    // Lip request failed: cancels the service and marks the thread stopped.
                    stop();
                }
            }
        }else{
            QCloudLogger.info(logger,"Camera prepare failed");
        }
        QCloudLogger.info(logger,"take photo finished");
        // The timer may still be running if no face was ever found, for example after stop().
        if(timer!=null){
            timer.cancel();
        }

        // The callback is cleared before stopping so no frames arrive during release.
        videoCamera.setPreviewCallback(null);
        videoCamera.stop();
        videoCamera.release();
    }

    /**
     * Reuses an open latch instead of replacing it, so a waiter on the current latch is never
     * orphaned.
     */
    private void lock() {
        if(blocker == null || blocker.getCount() <= 0){
            blocker = new CountDownLatch(1);
        }
    }

    /**
     * Returns at once if the latch is missing or already released. An interrupt is logged and
     * treated as a release.
     */
    private void await(){
        if (blocker != null && blocker.getCount() > 0) {
            try {
                blocker.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns after times ms even if nobody unlocks.
     */
    private void await(long times){
        if (blocker != null && blocker.getCount() > 0){
            try {
                blocker.await(times, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counting down an already released latch is skipped, so calling this twice is harmless.
     */
    private void unlock() {
        if (blocker != null && blocker.getCount() > 0) {
            blocker.countDown();
        }
    }

    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
        frameData = data;
        QCloudLogger.debug(logger,"frame data length is {}",data.length);
    }

    private YoutuLiveCheck liveCheck;
    private YoutuLiveCheck.FaceStatus faceStatus;

    /**
     * Polls every 70 ms after a 1 s delay. The timer cancels itself on the first face found.
     */
    private int StartDetection() {
        int startStatus = liveCheck.DoDetectionInit();
        timer = new Timer();
        long delayTime = 1 * 1000;
        long periodTime = 10 * 7;
        // 设置定时任务，循环检测
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 调用同步检测，通知处理检测结果
                Camera.Size mSize = videoCamera.getPreviewSize();
                int w, h;
                w = mSize.width;
                h = mSize.height;
                // Counts every tick, but the timeout check below runs only once a frame has
                // arrived.
                detectFrameCount++;

                if (frameData != null) {
                    faceStatus = liveCheck.DoDetectionProcess(frameData, w, h);
                    if (faceStatus != null) {
                        // Only the first detection unlocks run(). Later ticks are prevented by
                        // cancelling the timer.
                        if (!hasDetectFace) {
                            hasDetectFace = true;
                            // 调用界面处理，检测到人脸
                            unlock();
                            detectFrameCount = 0;
                            timer.cancel();
                        }
                    }

                    // 检测超时，通知界面
                    if (detectFrameCount > 80) {
                        detectListener.onDetectFaceTimeout(OcrLipDetectThread.this);
                        detectFrameCount = 0;
                    }
                }
            }
        }, delayTime, periodTime);

        return startStatus;
    }

    /**
     * Loads both model files from assets into memory and passes them to the engine. On IOException
     * the engine is left uninitialised and only a log line is written.
     */
    private void initModel() {
        InputStream inputStream;
        byte[] ufdmmodelbin = null;
        byte[] ufatmodelbin = null;

        try {
            inputStream = context.getAssets().open("ufdmtcc.bin");
            // available() is used as the full file length, and a single read() is expected to fill
            // the buffer.
            int lengthUFDM = inputStream.available();
            ufdmmodelbin = new byte[lengthUFDM];
            inputStream.read(ufdmmodelbin);
            inputStream.close();

            inputStream = context.getAssets().open("ufat.bin");
            int lengthUFAT = inputStream.available();
            ufatmodelbin = new byte[lengthUFAT];
            inputStream.read(ufatmodelbin);
            inputStream.close();

            liveCheck.Init(ufdmmodelbin, ufatmodelbin);
        } catch (IOException e) {
            Log.e("LiveCheck", "initModel error");
        }
    }

}
