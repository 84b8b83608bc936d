package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.controler.IdCardRecognizeHelper;
import com.tencent.qcloud.facein.dialog.FaceInDialogs;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudPictureCamera;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeResult;
import com.tencent.qcloud.facein.pass.model.assist.IdCardMessage;
import com.tencent.qcloud.facein.ui.IdCardRecognizeMaskView;
import com.tencent.qcloud.facein.ui.IdCardRecognizeTopView;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
    用来做身份证识别
 */
public class IdCardRecognizeActivity extends Activity {
    Logger logger = LoggerFactory.getLogger(IdCardRecognizeActivity.class);
    // 摄像头
    private QCloudPictureCamera camera;
    // 摄像头附属的view，用于显示摄像头出来的画面
    private QCloudCameraPreview preview;
    // 界面上的修饰效果
    private IdCardRecognizeMaskView maskView;
    // 界面上方的修饰效果
    private IdCardRecognizeTopView topView;
    // faceIn服务
    private FaceInService saasService;

    private Handler mainHandler;
    // 识别是否成功
    private volatile boolean success = false;
    // 屏幕方向
    int rotation;

    // 当前的模式：0 正面扫描，1 国徽面扫描，2 正面拍照，3 国徽面拍照，4 正面识别完成，5 国徽面识别完成
    private int pattern;


    // 用于识别身份证的类
    private IdCardRecognizeHelper recognizeHelper;

    private Dialog recognizingDialog;

    // 标志是扫描模式还是拍照模式，默认是扫描模式
    private boolean isScan;
    // 用来统计扫描失败次数
    private int scanFailedTime;
    // 有效的序列号
    private long avaliableSeq = 0;
    // 定时器
    private Timer timer;
    // 表示开始扫描
    private volatile boolean isScanBegin;
    // 定时器的任务
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_recognize);
        success = false;
        // 初始化时，扫描失败次数为0
        scanFailedTime = 0;

        // 1、拿到view
        preview = (QCloudCameraPreview) findViewById(R.id.id_card_recognize_preview);
        maskView = (IdCardRecognizeMaskView) findViewById(R.id.id_card_recognize_mask_view);
        topView = (IdCardRecognizeTopView) findViewById(R.id.id_card_recognize_top_view);

        // 2、根据遮罩区域准备顶部视图
        topView.prepare(maskView.getMaskViewRect());

        // 3、返回事件
        topView.onBackTextViewClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        mainHandler = new Handler(getMainLooper());

        // 4、如果用户点击了拍照的事件
        topView.onTakePhotoTextClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QCloudLogger.debug(logger, "on take photo text clicked");
                // The photo option only works from the two scanning patterns. Other patterns
                // ignore the click.
                if (pattern == 0) {
                    // 正脸拍照模式
                    faceTake();
                } else if(pattern == 1){
                    // 国徽面拍照模式
                    nationTake();
                }
            }
        });

        // 5、如果用户点击了进行扫描事件
        topView.onScanTextClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QCloudLogger.debug(logger, "on scan text clicked");
                // The scan option only works from the two photo patterns. Other patterns ignore
                // the click.
                if (pattern == 2) {
                    // 正脸扫描模式
                    faceScan();
                } else if (pattern == 3){
                    // 国徽面扫描模式
                    nationScan();
                }
            }
        });

        // 6、拿到设备方向
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        QCloudLogger.debug(logger, "rotation is {}", rotation);
        // 初始化时扫描模式，扫描正脸
        pattern = 0;

        topView.onRightBottomButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the front result, the next step is the emblem-side scan. From the emblem
                // result, both sides are done and the success screen opens.
                if (pattern == 4) {
                    nationScan(); // 跳入国徽面扫描
                } else if (pattern == 5) {
                    Intent intent = new Intent(IdCardRecognizeActivity.this, IdCardRecognizeSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        topView.onLeftBottomButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pattern == 4) {
                    // Retries the side that was just recognized, using the same method (scan or
                    // photo) that produced the result, as remembered in isScan.
                    if (isScan) {
                        faceScan();
                    } else {
                        faceTake();
                    }
                } else if (pattern == 5) {
                    if (isScan) {
                        // 扫描国徽面
                        nationScan();
                    } else {
                        nationTake();
                    }
                }

            }
        });

        topView.onTakePhotoClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is kept in a field so the photo callbacks can dismiss it on success
                // or on failure.
                recognizingDialog = FaceInDialogs.simpleProgressDialog(IdCardRecognizeActivity.this);
                recognizingDialog.show();
                // 拍照识别
                recognizeHelper.take(isFaceSide(), getSeq(), takeRecognizeListener);
            }
        });


        // 定时扫描任务
        task = createScanTask();
    }

    // 每次调度都需要新的任务，已调度过的TimerTask不能再次调度
    private TimerTask createScanTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Clears the flag before scanning, so each arming by faceScan, nationScan or
                // onResume starts exactly one scan chain. Later attempts come from the failure
                // callback, not from the timer.
                if (isScanBegin) {
                    isScanBegin = false;
                    scan(isFaceSide());
                }
            }
        };
    }


    private boolean isFaceSide(){
        // Patterns 0 and 2 are the front side. The result pattern 4 counts as not the front side
        // here.
        return (pattern == 0 || pattern == 2);
    }

    // 改变当前的模式
    private void changePattern(int pattern) {
        if (pattern == 0 || pattern == 1) {
            isScan = true;
        } else if (pattern == 2 || pattern == 3) {
            isScan = false;
        }
        this.pattern = pattern;
        topView.changePattern(pattern);
        maskView.changePattern(pattern);
    }

    // 扫描正脸
    private void faceScan() {
        QCloudLogger.debug(logger, "face scan, the available seq is {}", avaliableSeq);
        avaliableSeq = seq();
        // 扫描失败次数清零
        scanFailedTime = 0;
        maskView.setShowTip(true);
        // 当前的pattern是正脸扫描
        pattern = 0;
        // Arms the timer once the threshold and pattern are set, so the next tick starts a scan
        // of the front side.
        isScanBegin = true;
        // Only the field is written on the calling thread. The view updates in changePattern are
        // posted to the main thread because this method is also reached from callbacks and the
        // timer path.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changePattern(pattern);
            }
        });
        recognizeHelper.isCameraStarted();
    }

    // 扫描国徽
    private void nationScan() {
        avaliableSeq = seq();
        QCloudLogger.debug(logger, "nation scan, the available seq is {}", avaliableSeq);
        scanFailedTime = 0;
        maskView.setShowTip(true);
        pattern = 1;
        isScanBegin = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changePattern(pattern);
            }
        });
        recognizeHelper.isCameraStarted();
    }

    // 扫描回调接口
    private IdCardRecognizeHelper.IdCardRecognizeListener scanRecognizeListener
            = new IdCardRecognizeHelper.IdCardRecognizeListener() {
        @Override
        public void onSuccess(IdCardRecognizeRequest idCardRecognizeRequest,
                              boolean isScan, boolean isFaceSide, IdCardRecognizeResult recognizeResult,
                              String imagePath) {
            if (idCardRecognizeRequest == null) {
                return;
            }
            QCloudLogger.debug(logger, "scan success, the available seq is {}, the request seq is {}",
                    avaliableSeq, idCardRecognizeRequest.getRequestSeq());
            // Drops replies to requests issued before the last mode change. avaliableSeq holds the
            // counter value at that change, and every request gets its number from getSeq(). For
            // example, if requests 0 to 6 were sent, the counter is 7, so switching mode sets the
            // threshold to 7 and replies 0 to 6 are ignored.
            if (idCardRecognizeRequest.getRequestSeq() < avaliableSeq) {
                return;
            }
            // The pattern check ignores a result for the wrong side, or one that arrives after the
            // user switched to photo mode with the same request numbers still valid.
            if (isFaceSide && pattern == 0) {
                // 识别到了正脸
                IdCardMessage faceSideMessage = recognizeResult.getIdCardMessage();
                if (faceSideMessage != null) {
                    UserIdCardInfo.name = faceSideMessage.getName();
                    UserIdCardInfo.id = faceSideMessage.getId();
                    UserIdCardInfo.addr = faceSideMessage.getAddress();
                }
                if (maskView != null) {
                    maskView.setFaceImagePath(imagePath);
                }
                if (topView != null) {
                    topView.setFaceSideImagePath(imagePath);
                }
                QCloudLogger.info(logger, "id card face side scan recognize success");
                // Pattern 4 means the front side is done. From here, no timer tick or failure
                // retry targets the front side again.
                pattern = 4;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changePattern(pattern);
                    }
                });
            } else if (!isFaceSide && pattern == 1) {
                // 识别到了国徽面
                pattern = 5;
                if (maskView != null) {
                    maskView.setBackImagePath(imagePath);
                } else {
                    QCloudLogger.warn(logger, "mask view is null");
                }
                if (topView != null) {
                    topView.setBackSideImagePath(imagePath);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changePattern(5);
                    }
                });
                IdCardMessage backSideResult = recognizeResult.getIdCardMessage();
                if (backSideResult != null) {
                    UserIdCardInfo.authority = backSideResult.getAuthority();
                    UserIdCardInfo.date = backSideResult.getValidDate();
                }
                QCloudLogger.info(logger, "id card nation side scan recognize success.");
            }
        }

        @Override
        public void onFailed(IdCardRecognizeRequest idCardRecognizeRequest, boolean isScan, boolean isFaceSide, final QCloudException exception) {
            QCloudLogger.debug(logger, "scan failed, the available seq is {}, the request seq is {}",
                    avaliableSeq, idCardRecognizeRequest.getRequestSeq());
            if (idCardRecognizeRequest.getRequestSeq() < avaliableSeq) {
                return;
            }
            if (exception != null) {
             QCloudLogger.debug(logger, "exception message is" + exception.getMessage());
            }
            if (exception != null) {
                // Callbacks can arrive off the main thread, so the Toast is posted to the main
                // handler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IdCardRecognizeActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            if (isFaceSide && pattern == 0) {
                // 扫描的是正脸，并且当前正在识别正脸
                // 失败超过5次则弹出失败对话框
                scanFailedTime++;
                QCloudLogger.debug(logger, "scan failed time is {}", scanFailedTime);
                // Attempts 1 to 5 retry at once with a new request number. The sixth consecutive
                // failure stops retrying and offers a choice between taking a photo and scanning
                // again.
                if (scanFailedTime > 5) {
                    QCloudLogger.warn(logger, "face side scan failed");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setShowTip(false);
                            maskView.stopAnimation();
                            maskView.removeScanAnimation();
                            FaceInDialogs.idCardScanFailedDialog(IdCardRecognizeActivity.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            faceTake();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            faceScan();
                                        }
                                    });
                        }
                    });
                    // Resetting the count here means that if scanning continues, for example after
                    // the dialog's scan option, it starts a new run of five attempts.
                    scanFailedTime = 0;
                } else {
                    // Retries straight away instead of waiting for a timer tick, so consecutive
                    // scans run back to back until one succeeds or the limit is reached.
                    recognizeHelper.scan(isFaceSide, getSeq(), scanRecognizeListener);
                    QCloudLogger.debug(logger, "id card face side scan recognize failed. try again");
                }
            } else if (!isFaceSide && pattern == 1) {
                // 识别国徽面的逻辑
                scanFailedTime++;
                QCloudLogger.debug(logger, "scan failed time is {}", scanFailedTime);
                // Same limit as the front side: the sixth consecutive failure shows the dialog
                // instead of retrying.
                if (scanFailedTime > 5) {
                    QCloudLogger.warn(logger, "nation side scan failed");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setShowTip(false);
                            maskView.stopAnimation();
                            maskView.removeScanAnimation();
                            FaceInDialogs.idCardScanFailedDialog(IdCardRecognizeActivity.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            nationTake();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            nationScan();
                                        }
                                    });
                        }
                    });
                    scanFailedTime = 0;
                } else {
                    // Immediate retry for the emblem side, with a fresh request number.
                    recognizeHelper.scan(isFaceSide, getSeq(), scanRecognizeListener);
                    QCloudLogger.debug(logger, "id card nation side scan recognize failed. try again.");
                }
            }
        }
    };

    // 拍照回调接口
    private IdCardRecognizeHelper.IdCardRecognizeListener takeRecognizeListener
            = new IdCardRecognizeHelper.IdCardRecognizeListener() {
        @Override
        public void onSuccess(IdCardRecognizeRequest idCardRecognizeRequest,
                              boolean isScan, boolean isFaceSide, IdCardRecognizeResult recognizeResult,
                              String imagePath) {
            QCloudLogger.debug(logger, "take success, the available seq is {}, the request seq is {}",
                    avaliableSeq, idCardRecognizeRequest.getRequestSeq());
            if (idCardRecognizeRequest.getRequestSeq() < avaliableSeq) {
                return;
            }
            if (isFaceSide && pattern == 2) {
                // 正脸拍照面
                IdCardMessage faceSideResult = recognizeResult.getIdCardMessage();
                if (faceSideResult != null) {
                    UserIdCardInfo.name = faceSideResult.getName();
                    UserIdCardInfo.id = faceSideResult.getId();
                    UserIdCardInfo.addr = faceSideResult.getAddress();
                }
                QCloudLogger.info(logger, "id card face side take photo recognize success");
                pattern = 4;
                if (maskView != null) {
                    maskView.setFaceImagePath(imagePath);
                }
                if (topView != null) {
                    topView.setFaceSideImagePath(imagePath);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changePattern(pattern);
                    }
                });
                // Dismissing is posted after the pattern change, so the dialog closes once the
                // result view is in place.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recognizingDialog != null) {
                            recognizingDialog.dismiss();
                        }
                    }
                });

            } else if (!isFaceSide && pattern == 3) {
                // 识别国徽面
                pattern = 5;
                if (maskView != null) {
                    maskView.setBackImagePath(imagePath);
                }
                if (topView != null) {
                    topView.setBackSideImagePath(imagePath);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changePattern(5);
                    }
                });
                IdCardMessage backSideResult = recognizeResult.getIdCardMessage();
                if (backSideResult != null) {
                    UserIdCardInfo.authority = backSideResult.getAuthority();
                    UserIdCardInfo.date = backSideResult.getValidDate();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recognizingDialog != null) {
                            recognizingDialog.dismiss();
                        }
                    }
                });
                QCloudLogger.warn(logger, "id card nation side take photo recognize success");
            }
        }

        @Override
        public void onFailed(IdCardRecognizeRequest idCardRecognizeRequest,
                             boolean isScan, boolean isFaceSide, final QCloudException exception) {
            QCloudLogger.debug(logger, "take failed, the available seq is {}, the request seq is {}",
                    avaliableSeq, idCardRecognizeRequest.getRequestSeq());
            if (idCardRecognizeRequest.getRequestSeq() < avaliableSeq) {
                return;
            }
            if (exception != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IdCardRecognizeActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // A photo failure shows the choice dialog straight away, with no retry count, unlike
            // scanning.
            if (isFaceSide && pattern == 2) {
                // 这里识别的是正脸的
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recognizingDialog != null) {
                            recognizingDialog.dismiss();
                        }
                        maskView.setShowTip(false);
                        FaceInDialogs.idCardScanFailedDialog(IdCardRecognizeActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        faceTake();
                                    }
                                },
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                faceScan();
                            }
                        });
                    }
                });

                QCloudLogger.warn(logger, "id card face side take photo recognize failed.");
            } else if (!isFaceSide && pattern == 3) {
                // 识别的是国徽面
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recognizingDialog != null) {
                            recognizingDialog.dismiss();
                        }
                        maskView.setShowTip(false);
                        FaceInDialogs.idCardScanFailedDialog(IdCardRecognizeActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        nationTake();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        nationScan();
                                    }
                                });
                    }
                });
                QCloudLogger.debug(logger, "id card nation side take photo recognize failed");
            }
        }
    };


    private void scan(boolean isFaceSide) {
        recognizeHelper.scan(isFaceSide, getSeq(), scanRecognizeListener);
    }

    /**
     * Request counter. getSeq() hands out increasing numbers to requests, and seq() reads the next
     * number without using it, which becomes the threshold for stale replies.
     */
    private long seq = 0;

    // 序列号会在定时器线程和主线程中访问
    private synchronized long getSeq() {
        return seq++;
    }

    /**
     * Reads the counter without advancing it. The mode-switch methods use this so that only
     * requests issued from now on are accepted.
     */
    private synchronized long seq() {
        return seq;
    }

    private synchronized void setSeq(long seq) {
        this.seq = seq;
    }

    private void faceTake() {
        // Disarms the timer, so no automatic scan runs while waiting for the user to take a photo.
        isScanBegin = false;
        avaliableSeq = seq();
        QCloudLogger.debug(logger, "face take, the available seq is {}", avaliableSeq);
        scanFailedTime = 0;
        maskView.setShowTip(true);
        pattern = 2;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changePattern(pattern);
            }
        });
        recognizeHelper.isCameraStarted();
    }

    private void nationTake() {
        // Disarms the timer, so no automatic scan runs while waiting for the user to take a photo.
        isScanBegin = false;
        avaliableSeq = seq();
        QCloudLogger.debug(logger, "nation take, the available seq is {}", avaliableSeq);
        scanFailedTime = 0;
        maskView.setShowTip(true);
        pattern = 3;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changePattern(pattern);
            }
        });
        recognizeHelper.isCameraStarted();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Scan mode at first; a result taken by photo keeps its photo retry across a pause.
        isScan = isScan || pattern == 0;
        isScanBegin = true;

        // The service and helper are created on every resume and released in onPause, so they
        // exist only while the activity is in the foreground.
        saasService = new FaceInService(this, FaceInConfig.getFaceInServiceConfig(), FaceInConfig.getCredentialProvider());
        // Resets the stale-reply threshold to zero, undoing the maximum value set in onPause. The
        // counter itself keeps counting across pauses.
        avaliableSeq = 0;
        // The rotation read in onCreate is passed to the helper, so the device orientation is
        // fixed at creation time.
        recognizeHelper = new IdCardRecognizeHelper(saasService, preview, rotation);
        timer = new Timer();
        // A fresh task is needed here because onPause cancels the timer, and a TimerTask that was
        // already scheduled cannot be scheduled again.
        task = createScanTask();
        // First tick after 1000 ms, then one every 2000 ms, on the timer's own thread. A tick only
        // starts a scan while isScanBegin is set.
        timer.schedule(task, 1000, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Raising the threshold to the largest long makes every request still in flight fail the
        // `getRequestSeq() < avaliableSeq` test, so no callback that arrives after pausing changes
        // the pattern, the views or UserIdCardInfo.
        avaliableSeq = Long.MAX_VALUE;
        // The dropped photo reply can no longer dismiss its progress dialog, so it goes here.
        if (recognizingDialog != null) {
            recognizingDialog.dismiss();
        }
        // 释放识别相关的资源
        recognizeHelper.release();
        saasService.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 返回到入口界面
    private void onBack() {
        Intent entryIntent = new Intent(this, FaceInEntryActivity.class);
        startActivity(entryIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The system back key follows the same path as the on-screen back text: open the entry
            // screen and finish this one.
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
