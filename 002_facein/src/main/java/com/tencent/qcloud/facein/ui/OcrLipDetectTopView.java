/*
 * A top overlay for the lip-reading step. It inflates its layout into itself and keeps references
 * to the tip, the center text, the digit marquee and two step indicators. Its methods start
 * animations and restyle the indicators. Both start methods post their work to a Handler the
 * caller supplies, so the view changes run on that handler's thread rather than the caller's. The
 * mask marquee is built fresh on each start call and added, centered, into this layout. It reports
 * each finish back through the caller's listener, and the center text is hidden when the reported
 * number is 3.
 */
package com.tencent.qcloud.facein.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;

public class OcrLipDetectTopView extends RelativeLayout {

    private TextView centerTextView;
    private NumberMarquee numberMarquee;
    private TextView tipView;
    private Context context;
    private NumberMarqueeMaskView numberMarqueeMaskView;
    private RelativeLayout view;
    private ImageView no1ImageView;
    private ImageView no2ImageView;
    private TextView no2TextView;

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public OcrLipDetectTopView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // view is this layout itself and the later addView call adds children to it directly.
        view = (RelativeLayout) inflater.inflate(R.layout.view_ocr_lip_detect_top, this);

        tipView = (TextView) view.findViewById(R.id.tip);
        centerTextView = (TextView) findViewById(R.id.center_text);
        numberMarquee = (NumberMarquee) findViewById(R.id.number_tip);
        no1ImageView = (ImageView) findViewById(R.id.no_1_image_view);
        no2ImageView = (ImageView) findViewById(R.id.no_2_image_view);
        no2TextView = (TextView) findViewById(R.id.no_2_text_view);
    }

    /**
     * Starts whatever marquee the field holds when the posted task runs, so a marquee swapped in
     * through setNumberMarquee before then is the one shown and started.
     */
    public void startNumberMarquee(final int value, final int interval, final Handler handler) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                numberMarquee.setVisibility(VISIBLE);
                numberMarquee.start(value,4, interval, handler, 3);
            }
        });
    }

    public void startNumberMarqueeMaskView(final int value, final Handler handler, final NumberMarqueeMaskView.MarqueeFinishListener listener) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                centerTextView.setVisibility(VISIBLE);
                numberMarqueeMaskView = new NumberMarqueeMaskView(context, null, value, handler);
                numberMarqueeMaskView.setFinishListener(new NumberMarqueeMaskView.MarqueeFinishListener() {

                    @Override
                    public void onFinish(NumberMarqueeMaskView numberMarquee, int number) {
                        if (number == 3) {
                            // Hiding is posted rather than done inline, so it runs on the
                            // handler's thread whichever thread delivers onFinish.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    centerTextView.setVisibility(INVISIBLE);
                                }
                            });
                        }
                        // Forwarded for every number, not only 3; the listener passed in must be
                        // non-null or this call throws.
                        listener.onFinish(numberMarquee, number);
                    }
                });
                numberMarqueeMaskView.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                view.addView(numberMarqueeMaskView, params);

                numberMarqueeMaskView.start();
            }
        });
    }

    public void setNumberMarquee(NumberMarquee numberMarquee) {
        this.numberMarquee = numberMarquee;
    }


    public NumberMarquee getNumberMarquee() {
        return numberMarquee;
    }

    public TextView getTipView() {
        return tipView;
    }

    public void changePattern(){
        no1ImageView.setImageResource(R.mipmap.succeed_ic02);
        no2ImageView.setImageResource(R.mipmap.no2_b_icon);
        no2TextView.setTextColor(getResources().getColor(R.color.colorBaseBlue));
    }
}
