/*
 * Counts down and then reveals a four-digit number, one step per second, on a Timer. The
 * constructor fixes the digits and the one-second interval and keeps the view hidden. start makes
 * the view visible once, and each tick picks a message by step count and posts it to the main
 * Handler. Steps 0–2 show the three countdown strings, steps 3–6 show one digit each at a larger
 * size, step 7 clears the text, and the next tick cancels the timer.
 */
package com.tencent.qcloud.facein.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumberMarqueeMaskView extends AppCompatTextView{

    private Logger logger = LoggerFactory.getLogger(NumberMarqueeMaskView.class);
    // 展示的数字字符串
    private char[] digits;
    // 跑马灯步长，毫秒为单位
    private int interval;
    // 跑马灯次数
    private int count;

    // 数字之间的空格个数
    int spaceInterval = 0;

    // 调度类
    private Timer timer;

    // 表示是否已经调用了start方法
    private boolean hasStarted;

    private Handler mainHandler;

    private Context context;


    /**
     * numberVal is reduced to its lowest four decimal digits. The handler must belong to the UI
     * thread, because every view change here is posted to it.
     */
    public NumberMarqueeMaskView(Context context, AttributeSet attrs, int numberVal, Handler handler) {
        super(context, attrs);
        this.context = context;
        this.hasStarted = false;
        this.interval = 1000;
        initDigits(numberVal, 4);

        this.mainHandler = handler;

        setText(getResources().getString(R.string.three_second_afer));
        setVisibility(View.GONE);

        this.count = 0;
    }

    /**
     * 仅启动一次
     */
    public void start() {
        if (hasStarted) {
            return;
        }

        hasStarted = true;

        // Visibility and styling are posted like every later text change, so the handler's queue
        // delivers them before the first step's text.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                setTextSize(30);
                setTextColor(Color.argb(0xFF, 0x99, 0xCC, 0 ));
            }
        });

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 在循环次数范围内调度
                if (getCount() <= 7) {
                    // 更新数字显示
                    marqueeStep();
                    // 更新count计数
                    addCount();

                    QCloudLogger.debug(logger, "run task");
                } else {
                    QCloudLogger.debug(logger, "schedule task is stop");

                    // 达到了循环计数，关闭定时器
                    timer.cancel();
                }
            }
        };

        timer = new Timer();
        timer.schedule(task, 0, interval);
    }

    String message = "";
    private void marqueeStep() {

        // The listener receives the step index before it is incremented.
        if (finishListener != null) {
            finishListener.onFinish(this, count);
        }

        QCloudLogger.debug(logger, "marquee step count = {}", count);
        // 算上前面显示蒙层提示空出的三次操作
        switch (getCount()) {
        case 0:
            message = getResources().getString(R.string.three_second_afer);
            break;
        case 1:
            message = getResources().getString(R.string.two_second_after);
            break;
        case 2:
            message = getResources().getString(R.string.one_second_after);
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTextSize(50);
                }
            });
            // Step 3 shows digits[0] and step 6 shows digits[3]; with numberVal 1234 the four
            // steps show 1, 2, 3, 4.
            message = String.valueOf(digits[getCount()-3]);
            break;
        // Empties the view after the last digit; the task cancels the timer on the following tick.
        case 7:
            message = "";
            break;
        }

        QCloudLogger.debug(logger,"message is {}",message);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setText(message);
            }
        });
    }

    /**
     * Fills digits right to left from the lowest decimal digit and zero-pads short values. With
     * number 4, 56 gives 0056 and 123456 gives 3456.
     */
    private void initDigits(int numberVal, int number) {
        if (number <= 0) {
            digits = new char[0];
            return ;
        }

        digits = new char[number];

        // 规则替换为数字
        for (int i = 0; i < number; ++i) {
            int n = numberVal%10;
            digits[number-i-1] = (char)('0' + n);
            numberVal /= 10;
        }
        QCloudLogger.debug(logger, "digits is {}", String.valueOf(digits));
    }


    public static interface MarqueeFinishListener {
        /**
         * 每一步的回调，在定时器线程执行
         * @param marquee 正在执行的View本身
         * @param completedCount 已完成次数
         */
        void onFinish(NumberMarqueeMaskView marquee, int completedCount);
    }

    private MarqueeFinishListener finishListener;

    public void setFinishListener(MarqueeFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Both accessors lock the view, so reads and increments of count share one monitor.
     */
    synchronized private int getCount() {
        return count;
    }

    synchronized private void addCount() {
        ++count;
    }
}
