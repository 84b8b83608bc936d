/*
 * Drives ID-card recognition with the back camera. The constructor starts a background thread that
 * opens the camera, retries preparing it, and caches its parameters. It also keeps the newest
 * preview frame in frameData. scan turns that frame into a JPEG using the preview size, while take
 * writes a captured still picture as a JPEG. Each of them runs on a new thread and hands the file
 * to sendRequest, which calls the service synchronously and reports the outcome to the listener on
 * that same thread. release detaches the preview callback and stops and releases the camera.
 */
package com.tencent.qcloud.facein.controler;

import android.hardware.Camera;

import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudPictureCamera;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeResult;
import com.tencent.qcloud.facein.tools.FileTools;
import com.tencent.qcloud.facein.tools.ImageTools;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 身份证识别请求发送帮助类
 */
public class IdCardRecognizeHelper {
    private final Logger logger = LoggerFactory.getLogger(IdCardRecognizeHelper.class);

    private QCloudCameraPreview preview;
    private QCloudPictureCamera camera;
    private FaceInService service;

    private int rotation;
    private boolean isScanMode;
    private boolean isFaceSide;

    private Camera.Parameters parameters;
    private boolean isFirstScan;
    /**
     * Written by the camera's preview callback and read by scan worker threads, hence volatile. It
     * holds only the latest frame, since each callback overwrites it.
     */
    private volatile byte frameData[];

    /**
     * Returns before the camera exists: camera and parameters are assigned later on the init
     * thread, which is why isCameraStarted treats a null camera as not started.
     */
    public IdCardRecognizeHelper(FaceInService service, QCloudCameraPreview preview, int rotation) {
        this.service = service;
        this.preview = preview;
        this.rotation = rotation;
        this.isFaceSide = true;
        this.isScanMode = true;
        this.isFirstScan = true;

        initCamera();
    }

    private void initCamera(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                camera = new QCloudPictureCamera(rotation, Camera.CameraInfo.CAMERA_FACING_BACK);
                camera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                // The loop runs while errorCount >= 0, so prepare is tried up to 11 times, with
                // 100 ms sleeps between tries. Success on the first try leaves 10; failing every
                // try leaves -1, which the check below detects.
                int errorCount = 10;

                while(errorCount>=0){
                    if(camera.prepare(preview)){

                        QCloudLogger.info(logger, "camera prepare success");
                        break;
                    }
                    errorCount--;
                    try{
                        Thread.sleep(100);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }

                    QCloudLogger.debug(logger, "camera is prepare failed, try again.");
                }

                if(errorCount < 0){
                    QCloudLogger.error(logger, "camera prepare failed");
                }

                // Each preview frame replaces frameData rather than queueing, so a scan always
                // reads the newest frame.
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        frameData = data;
                    }
                });
                // If no Camera object is available, parameters stays null. scanFile then returns a
                // path it never wrote, and sendRequest reports that as a failure through its
                // exists() check.
                if (camera.getCamera() != null) {
                    parameters = camera.getCamera().getParameters();
                }
                camera.start();
            }
        }).start();
    }

    /**
     * 发送身份证扫描请求,扫描一帧的网络请求，并且是异步的
     */
    public void scan(final boolean isFaceSide, final long requestSeq, final IdCardRecognizeListener recognizeListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //开始扫描时，相机迟延，需要等待
                //此处只需要等待第一次，后续扫描的时候不需要等待
                if (isFirstScan) {
                    isFirstScan = false;
                    while (true) {
                        if (frameData != null) {
                            break;
                        }
                    }
                }
                File scanFile = scanFile(frameData);
                sendRequest(true, isFaceSide, requestSeq, scanFile, recognizeListener);
            }
        }).start();
    }

    /**
     * 拍照并发送身份证识别请求，并且是异步的
     */
    public void take(final boolean isFaceSide, final long requestSeq, final IdCardRecognizeListener recognizeListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null picture data makes takeFile return null, which sendRequest turns into
                // onFailed with a null exception.
                byte[] byteData = camera.takePicture();
                File takeFile = takeFile(byteData);
                sendRequest(false, isFaceSide, requestSeq, takeFile, recognizeListener);
            }
        }).start();
    }

    /**
     * 识别身份证的请求的网络请求，会阻塞线程直到返回结果，所以请将此函数放在子线程中执行
     * @param isScanMode 此次识别是否为扫描
     * @param requestSeq 请求的唯一标志id
     * @param jpegFile 需要识别文件，为空的时候会获得错误的回调
     * @param recognizeListener 识别结果回调函数
     */
    private void sendRequest(boolean isScanMode, boolean isFaceSide,long requestSeq,File jpegFile, IdCardRecognizeListener recognizeListener){
        // Covers a null file (no frame or no picture) and a file that was never written, for
        // example when the preview size was unknown.
        if (jpegFile != null && jpegFile.exists()) {

            QCloudLogger.info(logger, "send a network request.");

            IdCardRecognizeRequest ocrIdCardRequest = new IdCardRecognizeRequest(FaceInConfig.getBucket(), jpegFile.getAbsolutePath(), isFaceSide);
            ocrIdCardRequest.setRequestSeq(requestSeq);

            IdCardRecognizeResult ocrIdCardResult = null;
            QCloudException e = null;
            try {
                ocrIdCardResult = service.idCardRecognize(ocrIdCardRequest);
            } catch (QCloudException ex) {
                ex.printStackTrace();
                QCloudLogger.debug(logger, "face in saas exception");
                e = ex;
            }
            // The result must be present and pass isSuccess with the fixed arguments shown.
            // Otherwise onFailed gets the caught exception, or null when the call returned but the
            // check failed.
            if (ocrIdCardResult != null &&
                    ocrIdCardResult.isSuccess(0.7f, 10, isFaceSide)) {

                QCloudLogger.info(logger, "recognize request success");
                recognizeListener.onSuccess(ocrIdCardRequest, isScanMode, isFaceSide,
                        ocrIdCardResult, jpegFile.getAbsolutePath());

            } else {

                QCloudLogger.info(logger, "recognize request failed");
                if (e != null) {
                    QCloudLogger.debug(logger, e.getMessage());
                }
                recognizeListener.onFailed(ocrIdCardRequest, isScanMode, isFaceSide, e);
            }
        } else {

            QCloudLogger.info(logger, "recognize file is null.");
            // A missing or unwritten file is reported with a request without image and a null
            // exception, so the screen retries or offers its dialog.
            IdCardRecognizeRequest ocrIdCardRequest = new IdCardRecognizeRequest(FaceInConfig.getBucket(), null, isFaceSide);
            ocrIdCardRequest.setRequestSeq(requestSeq);
            recognizeListener.onFailed(ocrIdCardRequest, isScanMode, isFaceSide, null);

        }
    }

    /**
     * 释放资源
     */
    public synchronized void release(){
        camera.setPreviewCallback(null);
        camera.stop();
        camera.release();
        QCloudLogger.info(logger, "camera is released");
    }

    /**
     * 返回镜头是否被启动，若没有启动则尝试启动一次
     */
    public boolean isCameraStarted(){
        if(camera == null){
            return false;
        }

        if(camera.isStarted()){
            return true;
        }

        return camera.start();
    }

    /**
     * 将当前预览帧转换为jpeg文件
     * @param data 当前帧的数据
     * @return 返回文件转换结果，并且返回文件
     */
    public File scanFile(byte[] data){
        // Null when no preview frame has been captured yet.
        if (data == null) {
            return null;
        }

        FileTools.createDir();
        File jpegFile = new File(LocalPathHelper.getLocalImagePath(),
                System.currentTimeMillis() + ".jpg");

        // The NV21 frame is encoded only when the preview size is known. Otherwise the returned
        // File does not exist on disk.
        if (parameters != null) {
            Camera.Size size = parameters.getPreviewSize(); //获取预览大小
            if (size != null) {
                int w = size.width;
                int h = size.height;
                ImageTools.NV21ToFile(data, w, h, jpegFile);
            }
        }

        return jpegFile;
    }

    /**
     * 对图片进行拍照，并写入到文件中
     * @param data 拍照得到的数据
     */
    public File takeFile(byte[] data){
        // The image directory is created even when data is null, in which case null is returned.
        File jpegFile = null;
        FileTools.createDir();
        if (data != null) {
            jpegFile = new File(LocalPathHelper.getLocalImagePath(),
                    System.currentTimeMillis() + ".jpg");
            if (jpegFile != null) {
                ImageTools.toJpegFile(data, jpegFile);
            }
        }
        return jpegFile;
    }

    /**
     * 识别身份证监听器
     */
    public interface IdCardRecognizeListener{
        void onSuccess(IdCardRecognizeRequest request, boolean isScanMode, boolean isFaceSide,
                       IdCardRecognizeResult idCardResult, String filePath);
        void onFailed(IdCardRecognizeRequest request, boolean isScanMode, boolean isFaceSide, QCloudException e);
    }
}
