/*
 * Shows a fixed-width decimal number as digits separated by spaces and colors them one by one on a
 * Timer. start builds the padded character array and sets it once with enlarged digits. It then
 * schedules a task that, every interval milliseconds, rebuilds the colored text and posts it to
 * the main Handler. The task cancels its timer after number + 1 steps, and a listener, if set, is
 * told each step's count from the timer thread.
 */
package com.tencent.qcloud.facein.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 跑马灯数字显示控件，使用Timer定时调度
 *
 */

public class NumberMarquee extends AppCompatTextView {
    private Logger logger = LoggerFactory.getLogger(NumberMarquee.class);

    // 展示的数字字符串
    private char[] digits;
    // 跑马灯步长，毫秒为单位
    private int interval;
    // 跑马灯次数
    private int count;
    // 跑马灯数字个数
    private int number;
    // 数字之间的空格个数
    private int spaceInterval;

    // 调度类
    private Timer timer;

    // 表示是否正在执行start方法
    private boolean hasStarted;

    private Handler mainHandler;

    public static interface MarqueeFinishListener {
        /**
         * 每一步的回调，在定时器线程执行
         * @param marquee 正在执行的View本身
         * @param completedCount 已完成次数
         */
        void onFinish(NumberMarquee marquee, int completedCount);
    }

    private MarqueeFinishListener finishListener;


    public NumberMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 启动跑马灯显示
     * @param numberVal 要显示的数值（十进制表示），长度不能超过number的值
     * @param number 跑马灯数字个数
     * @param interval 跑马灯步长，毫秒为单位
     * @param handler 主线程Handler
     * @param spaceInterval 数字之间的空格个数
     */
    public synchronized void start(int numberVal,
                       final int number, final int interval, Handler handler, final int spaceInterval) {
        // start calls setText directly through initSpannableString, so it must be called on the
        // thread that owns the view.
        if (hasStarted) {
            return;
        }

        hasStarted = true;

        this.spaceInterval = spaceInterval;
        this.interval = interval;
        this.number = number;

        // initDigits reads the spaceInterval field, so that field has to be assigned first, as it
        // is above.
        initDigits(numberVal, number);

        // 先显示数字符号
        initSpannableString();

        this.mainHandler = handler;

        // The flag is cleared again before scheduling, so it only blocks a second call while this
        // setup is running; a later call cancels the old Timer and schedules another.
        hasStarted = false;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 在循环次数范围内调度
                if (count <= NumberMarquee.this.number) {
                    // 更新数字显示
                    marqueeStep();
                    // 更新count计数
                    ++count;

                    QCloudLogger.debug(logger, "run task");
                } else {
                    QCloudLogger.debug(logger, "schedule task is stop");

                    // 达到了循环计数，关闭定时器
                    synchronized (NumberMarquee.this) {
                        // Locks the view, the same monitor start holds while it replaces timer.
                        timer.cancel();
                    }
                }
            }
        };

        // Cancels the timer left by an earlier start, so only the new task keeps scheduling steps.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Repeats with no initial delay, so step 0 runs at once on the timer thread.
        timer.schedule(task, 0, interval);
    }

    private void marqueeStep() {
        // Built fresh each step without the 1.5x size spans, so the enlarged digits last only
        // until the first step replaces the text.
        final SpannableString spannableString = new SpannableString(new String(digits));

        // Called before coloring, with this step's count, on the timer thread.
        if (finishListener != null) {
            finishListener.onFinish(this, count);
        }

        // 已扫描和正在被扫描的数字设置成蓝色显示
        for (int i = 0; i < count; ++i) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
                    i*(spaceInterval+1), i*(spaceInterval+1)+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Example with number 4 and count 2: the loop above makes digits 0 and 1 blue, this makes
        // digit 2 blue, and the loop below makes digit 3 white. At count 4 all four digits are
        // blue.
        if (count < number) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
                    count*(spaceInterval+1), count*(spaceInterval+1)+1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 没有被扫描到的数字，设置成白色显示
        for (int i = count+1; i < number; ++i) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                    i*(spaceInterval+1), i*(spaceInterval+1)+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The timer thread may not touch the view, so the text is posted to the main Handler. The
        // final local keeps each post's text separate.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setText(spannableString);
            }
        });
    }

    private void initSpannableString() {
        SpannableString spannableStringInit = new SpannableString(new String(digits));

        // 使用1.5倍大的字体显示数字
        for (int i = 0; i < number; ++i) {
            spannableStringInit.setSpan(new RelativeSizeSpan(1.5f),
                    i*(spaceInterval+1), i*(spaceInterval+1)+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(spannableStringInit);
    }


    /**
     * Writes the lowest number decimal digits right-aligned at every (spaceInterval + 1)-th
     * position. Example with number 4 and spaceInterval 1: 1234 gives 1 2 3 4 in 7 characters, 42
     * gives 0 0 4 2, and 12345 gives 2 3 4 5.
     */
    private void initDigits(int numberVal, int number) {
        if (number <= 0) {
            digits = new char[0];
            return ;
        }
        int numberOfSpace = (number-1)*spaceInterval;
        digits = new char[number+numberOfSpace];

        // 初始化为空格
        for (int i = 0; i < digits.length; ++i) {
            digits[i] = ' ';
        }

        // 规则替换为数字
        for (int i = 0; i < number; ++i) {
            int n = numberVal%10;
            digits[digitIndex(number-i-1)] = (char)('0' + n);
            numberVal /= 10;
        }

    }

    private int digitIndex(int seq) {
        return seq*(spaceInterval+1);
    }

    public void setFinishListener(MarqueeFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
