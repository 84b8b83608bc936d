/*
 * Runs a single front-camera capture and identity comparison on its own thread. run opens the
 * camera and then blocks on a CountDownLatch until takePhoto or stop releases it. It takes a
 * picture, writes it as a JPEG, and sends a compare request built from UserIdCardInfo's name and
 * id plus that photo. The result goes to the listener, and the camera is stopped and released at
 * the end of every path through run. stop sets the stopped flag, opens the latch and cancels the
 * service's requests, so a blocked run skips the capture.
 */
package com.tencent.qcloud.facein.controler;

import android.hardware.Camera;

import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.exception.FaceInSaasException;
import com.tencent.qcloud.facein.exception.FaceInSaasExceptionType;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudPictureCamera;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.IdCardCompareRequest;
import com.tencent.qcloud.facein.pass.model.IdCardCompareResult;
import com.tencent.qcloud.facein.tools.ImageTools;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拍照确认模块
 */

public class ImageTakePhotoThread implements Runnable {

    private Logger logger = LoggerFactory.getLogger(ImageTakePhotoThread.class);
    private int rotation = 0;
    private final QCloudCameraPreview preview;
    private final FaceInService saasService;
    private QCloudPictureCamera camera;
    /**
     * Written by the caller's thread in stop and read by the worker thread, both before blocking
     * and after waking.
     */
    private volatile boolean stopped;
    private String userName;
    private String userNumber;
    /**
     * Created on the worker thread in lock and counted down from caller threads, hence volatile.
     */
    private volatile CountDownLatch blocker;

    private ImageTakePhotoListener takePhotoListener;

    private byte[] data;

    public ImageTakePhotoThread(FaceInService saasService, QCloudCameraPreview preview, int rotation, String userName, String userNumber) {
        this.rotation = rotation;
        this.saasService = saasService;
        this.preview = preview;
        this.userName = userName;
        this.userNumber = userNumber;
        stopped = false;
    }

    public void setTakePhotoListener(ImageTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * Each call launches a new thread running run, which opens its own camera.
     */
    public void start(){
        stopped = false;
        new Thread(this).start();
    }

    /**
     * If this runs before lock has created the latch, unlock finds nothing to open and the call
     * has no effect; run then waits for a later takePhoto or stop.
     */
    public void takePhoto(){
        unlock();
    }

    /**
     * The flag is set before unlocking so that the woken worker sees stopped and skips the
     * capture.
     */
    public void stop(){
        stopped = true;
        unlock();
        saasService.cancelAll();
    }

    @Override
    public void run() {

        camera = new QCloudPictureCamera(rotation, Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        // Short-circuit: start is attempted only after prepare succeeds.
        if (camera.prepare(preview) && camera.start()) {
            QCloudLogger.debug(logger, "camera prepare success.");

            // lock() only creates the latch and await() blocks on it. Splitting them lets the
            // thread block just once, and only if the latch is still open and no stop came first.
            lock();
            await();

            // After waking, this flag is what tells a stop apart from a takePhoto.
            if (!stopped) {
                QCloudLogger.debug(logger, "start take photo");
                data = camera.takePicture();
                if (data != null) {
                    File jpegFile = byte2File(data);
                    // Name and id come from UserIdCardInfo, not from the userName and userNumber
                    // passed to the constructor.
                    IdCardCompareRequest idCardCompareRequest = new IdCardCompareRequest(FaceInConfig.getBucket(), UserIdCardInfo.name, UserIdCardInfo.id, jpegFile.getAbsolutePath());
                    IdCardCompareResult idCardCompareResult = null;
                    try{
                        idCardCompareResult = saasService.idCardCompare(idCardCompareRequest);
                    }catch (QCloudException e){
                        e.printStackTrace();
                    }
                    // The confidence threshold comes from FaceInConfig. A service exception is
                    // only printed, so it also ends in onFailed with
                    // ID_CARD_COMPARE_CLIENT_FAILED.
                    if (idCardCompareResult != null &&
                            idCardCompareResult.isSuccess(FaceInConfig.getIdCardPersonCompareConfidence())) {
                        takePhotoListener.onSuccess(this, idCardCompareResult);
                    } else {
                        takePhotoListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.ID_CARD_COMPARE_CLIENT_FAILED));
                    }
                } else {
                    takePhotoListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.ID_CARD_COMPARE_CLIENT_FAILED));
                }
            } else {
                QCloudLogger.info(logger, "has stopped, and no need to take photo.");
            }
        } else {
            QCloudLogger.error(logger, "Camera prepare failed");
            // No failure is reported when the thread was already stopped.
            if (!stopped) {
                takePhotoListener.onFailed(this, new FaceInSaasException(FaceInSaasExceptionType.ID_CARD_COMPARE_CLIENT_FAILED));
            }
        }
        QCloudLogger.info(logger, "take photo finished");
        camera.stop();
        camera.release();
    }

    private File byte2File(byte[] data) {
        File jpegFile = null;
        if (data != null) {
            jpegFile = new File(LocalPathHelper.getLocalImagePath(),
                    System.currentTimeMillis() + ".jpg");
            if (jpegFile != null) {
                ImageTools.toJpegFile(data, jpegFile);
            }
        }

        return jpegFile;
    }

    private void lock(){
        // A new latch is made only when none exists or the previous one is already open, so a
        // still-closed latch is reused.
        if(blocker == null || blocker.getCount() <= 0){
            blocker = new CountDownLatch(1);
        }
    }

    private void await(){
        // Skips blocking when stop came first. An interrupt is only printed and falls through to
        // the stopped check in run.
        if(blocker != null && blocker.getCount() > 0 && !stopped){
            try {
                blocker.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void unlock(){
        if(blocker != null && blocker.getCount() > 0){
            blocker.countDown();
        }
    }


    /**
     * Both callbacks are invoked on the worker thread started by start.
     */
    public interface ImageTakePhotoListener{
        void onSuccess(ImageTakePhotoThread thread, IdCardCompareResult idCardCompareResult);
        void onFailed(ImageTakePhotoThread thread, FaceInSaasException e);
    }
}
