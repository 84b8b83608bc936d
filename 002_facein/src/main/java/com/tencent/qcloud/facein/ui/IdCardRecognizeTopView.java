/*
 * Drives the top overlay of the ID card capture screen through one integer pattern. prepare sizes
 * the two side-by-side tip images from the card frame rectangle and then applies pattern 0. Each
 * later changePattern call runs six private helpers that set visibility, text, colors and
 * thumbnails for that pattern. Patterns 0 and 1 are the scan states, with the scan text
 * highlighted; 2 and 3 are the photo states, which show the shutter button; 4 and 5 hide both mode
 * texts and show the two bottom buttons and the tick beside the tip. Captured photo paths arrive
 * through the two setters and appear as thumbnails on the next changePattern.
 */
package com.tencent.qcloud.facein.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.tools.ScreenUnitHelper;
import com.tencent.qcloud.network.logger.QCloudLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于实名认证的activit top部分view。
 *
 */

public class IdCardRecognizeTopView extends RelativeLayout{
    private Logger logger = LoggerFactory.getLogger(IdCardRecognizeTopView.class);
    private View topView;
    // 拍摄成功时显示的对号
    private ImageView faceYesIcon;
    private ImageView backYesIcon;
    //  拍摄两面时显示的“返回”，区别于back side
    private TextView backTextView;

    //  底部的两个按钮
    private Button bottomLeftButton;
    private Button bottomRightButton;

    // 提示图片部分
    private ImageView faceSideTipImage;
    private ImageView nationSideTipImage;

    // 文字提示
    private TextView tipText;
    // 对号图标
    private ImageView tipView;

    // 拍照按钮
    private ImageButton takePhotoButton;

    // 可点击的文字，用于切换OCR扫描/拍照截取
    private TextView clickableTakePhotoText;
    private TextView clickableScanText;

    private View takePhotoVertical;
    private View scanVertical;

    private Context context;
    private RectF centerRect;

    // 控件最大宽度与身份证框左边的比值
    private final float tipImageRate ;

    /**
     * Path of the captured back-side photo. While it is non-null, tipImages decodes it as a
     * thumbnail on every pattern change; patterns 1 and 3 clear it.
     */
    private String backSideImagePath;
    /**
     * Path of the front-side photo, handled the same way and cleared by patterns 0 and 2.
     */
    private String faceSideImagePath;

    // 只读取图片尺寸用的Options对象.
    private BitmapFactory.Options fileSizeOptions;

    /**
     * Only ever set to 0, by prepare. changePattern applies its argument without storing it here.
     */
    private int pattern;

    private Handler mainHandler;

    public IdCardRecognizeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this RelativeLayout, so the
        // findViewById calls below find the same children whether they run on topView or on this.
        topView = inflater.inflate(R.layout.view_id_card_recognize_top, this);

        backTextView = (TextView)topView.findViewById(R.id.back_clickable_tv);

        faceSideTipImage = (ImageView)topView.findViewById(R.id.face_side_tip_image);
        nationSideTipImage = (ImageView)topView.findViewById(R.id.nation_side_tip_image);

        faceYesIcon = (ImageView)findViewById(R.id.face_yes_icon);
        backYesIcon = (ImageView)findViewById(R.id.back_yes_icon);

        bottomLeftButton = (Button)topView.findViewById(R.id.re_take_photo_bt);
        bottomRightButton = (Button)topView.findViewById(R.id.take_back_side_bt);

        tipText = (TextView)topView.findViewById(R.id.face_side_photo_tip_text);
        tipView = (ImageView)topView.findViewById(R.id.tip_yes_icon);

        takePhotoButton = (ImageButton)topView.findViewById(R.id.take_photo_bt);

        clickableTakePhotoText = (TextView)topView.findViewById(R.id.clickable_photo_text);
        clickableScanText = (TextView)topView.findViewById(R.id.clickable_scan_text);

        takePhotoVertical = topView.findViewById(R.id.take_photo_vertical);
        scanVertical = topView.findViewById(R.id.scan_vertical);

        tipImageRate = 2f/3f;

        fileSizeOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so tipImages can read a photo's size without decoding its pixels.
        fileSizeOptions.inJustDecodeBounds = true;
    }

    /**
     * Must run before any changePattern call, with a non-null card frame rectangle, because
     * initTipImages reads centerRect. Starts the view in pattern 0.
     */
    public void prepare(RectF centerRect) {
        this.centerRect = centerRect;
        this.pattern = 0;

        initTipImages();
        initTipText();
        initClickableText();

        changePattern(pattern);
    }

    /**
     * Shows the back text in patterns 0–3 and hides it for 4, 5 and any other value.
     */
    private void backTextView(int pattern) {
        switch (pattern) {
            case 0:
            case 1:
            case 2:
            case 3:
                backTextView.setVisibility(VISIBLE);
                break;
            default:
                backTextView.setVisibility(GONE);
        }
    }

    public void setFaceSideImagePath(String path) {
        faceSideImagePath = path;
    }

    public void setBackSideImagePath(String path) {
        backSideImagePath = path;
    }

    /**
     * For patterns 0–3 this resets the tip image of the side being captured and forgets that
     * side's stored photo, so a retake starts from the sample picture; patterns 4 and 5 set no
     * resource image. After that, every pattern hides both ticks and draws a thumbnail plus tick
     * for each path still set.
     */
    private void tipImages(int pattern) {
        switch (pattern) {
            case 0:
            case 2:
                faceSideTipImage.setImageResource(R.mipmap.zm_ic);
                nationSideTipImage.setImageResource(R.mipmap.fm01_ic);

                faceSideImagePath = null;
                break;
            case 1:
            case 3:
                nationSideTipImage.setImageResource(R.mipmap.fm02_ic);

                backSideImagePath = null;
                break;
        }

        faceYesIcon.setVisibility(GONE);
        backYesIcon.setVisibility(GONE);

        // Target thumbnail width, taken from the id_card_recognize_tip_image__width dimension and
        // passed through dip2px.
        int shouldWidth = ScreenUnitHelper.dip2px(context,
                getResources().getDimension(R.dimen.id_card_recognize_tip_image__width));

        if (faceSideImagePath != null) {
            // 显示正面照。
            BitmapFactory.decodeFile(faceSideImagePath, fileSizeOptions);
            int initWidth = fileSizeOptions.outWidth;

            int realBitmapWidth = Math.min(initWidth, shouldWidth);

            // A fresh Options object is needed because fileSizeOptions has inJustDecodeBounds set
            // and would return no pixels.
            BitmapFactory.Options innerOptions = new BitmapFactory.Options();
            // Downscale factor for the decoder. For a 3000 px wide photo and shouldWidth 300,
            // realBitmapWidth is 300 and inSampleSize is 10, which the decoder may round down to a
            // power of two. A photo narrower than shouldWidth gives 1, so the image is never
            // enlarged.
            innerOptions.inSampleSize = (int)Math.round(1.0*initWidth/realBitmapWidth);

            faceSideTipImage.setImageBitmap(BitmapFactory.decodeFile(faceSideImagePath, innerOptions));
            // 显示对号
            faceYesIcon.setVisibility(VISIBLE);
        }

        if (backSideImagePath != null) {
            // 背面照。
            BitmapFactory.decodeFile(backSideImagePath, fileSizeOptions);
            int initWidth = fileSizeOptions.outWidth;

            int realBitmapWidth = Math.min(initWidth, shouldWidth);

            BitmapFactory.Options innerOptions = new BitmapFactory.Options();
            innerOptions.inSampleSize = (int)Math.round(1.0*initWidth/realBitmapWidth);

            nationSideTipImage.setImageBitmap(BitmapFactory.decodeFile(backSideImagePath, innerOptions));

            backYesIcon.setVisibility(VISIBLE);
        }
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * For any value outside 0–3, both buttons appear. Only pattern 4 labels the right button with
     * take_photo_back_side; every other shown state uses next_step_for_id_message_confirm.
     */
    private void bottomButton(int pattern) {
        switch (pattern) {
            case 0:
            case 1:
            case 2:
            case 3:
                // 扫描/拍照阶段不显示底部按钮
                bottomLeftButton.setVisibility(GONE);
                bottomRightButton.setVisibility(GONE);
                break;
            default:
                bottomLeftButton.setVisibility(VISIBLE);
                bottomRightButton.setVisibility(VISIBLE);
                if (pattern == 4) {
                    bottomRightButton.setText(getResources().getString(R.string.take_photo_back_side));
                } else {
                    bottomRightButton.setText(getResources().getString(R.string.next_step_for_id_message_confirm));
                }
        }
    }

    /**
     * Picks the tip string and shows the tick only for patterns 4 and 5. Only patterns 0–5 assign
     * tips, so other values must not reach this method.
     */
    private void tipText(int pattern) {
        String tips = null;
        SpannableString spannableString = null;
        switch (pattern) {
            case 0:
                tips = getResources().getString(R.string.idcard_recognize_face_side_tips);
                tipView.setVisibility(GONE);
                break;
            case 1:
                tips = getResources().getString(R.string.idcard_recognize_back_side_tips);
                tipView.setVisibility(GONE);
                break;
            case 2:
                tips = getResources().getString(R.string.idcard_recognize_face_side_photo_tips);
                tipView.setVisibility(GONE);
                break;
            case 3:
                tips = getResources().getString(R.string.idcard_recognize_back_side_photo_tips);
                tipView.setVisibility(GONE);
                break;
            case 4:
                tips = getResources().getString(R.string.face_side_success);
                tipView.setVisibility(VISIBLE);
                break;
            case 5:
                tips = getResources().getString(R.string.idcard_recognize_success);
                tipView.setVisibility(VISIBLE);
                break;
        }

        spannableString = new SpannableString(tips);
        if (pattern <= 3) {
            // 把最后一个“面”及其前一个字标红
            int indexOfFacePart = tips.lastIndexOf("面") - 1;
            if (indexOfFacePart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                        indexOfFacePart, indexOfFacePart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tipText.setText(spannableString);
        } else {
            // Success states show the string with no colored span.
            tipText.setText(tips);
        }
    }

    /**
     * The shutter button exists only in the photo states 2 and 3.
     */
    private void takePhotoButton(int pattern) {
        switch (pattern) {
            case 2:
            case 3:
                takePhotoButton.setVisibility(View.VISIBLE);
                break;
            default:
                takePhotoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the active capture mode. Patterns 0 and 1 show blue text and a visible marker
     * under scan; patterns 2 and 3 do the same under take-photo. INVISIBLE keeps the other
     * marker's space so the row does not shift, while 4 and 5 remove the whole row with GONE.
     * Other values change nothing.
     */
    private void clickableText(int pattern) {
        switch (pattern) {
            // 相机扫描中
            case 0:
            case 1:
                clickableScanText.setVisibility(VISIBLE);
                clickableTakePhotoText.setVisibility(VISIBLE);
                clickableScanText.setTextColor(Color.BLUE);
                clickableTakePhotoText.setTextColor(Color.WHITE);

                scanVertical.setVisibility(View.VISIBLE);
                takePhotoVertical.setVisibility(View.INVISIBLE);
                break;
            // 拍照中
            case 2:
            case 3:
                clickableScanText.setVisibility(VISIBLE);
                clickableTakePhotoText.setVisibility(VISIBLE);
                clickableScanText.setTextColor(Color.WHITE);
                clickableTakePhotoText.setTextColor(Color.BLUE);

                scanVertical.setVisibility(View.INVISIBLE);
                takePhotoVertical.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                clickableScanText.setVisibility(GONE);
                clickableTakePhotoText.setVisibility(GONE);
                scanVertical.setVisibility(View.GONE);
                takePhotoVertical.setVisibility(View.GONE);
                break;
        }
    }

    private void initClickableText() {
    }

    private void initTipText() {
    }

    /**
     * Sizes both tip images to fit the space left of the card frame. Max width is two thirds of
     * centerRect.left, and max height keeps the frame's aspect ratio. Example: left 300 and a 400
     * by 250 frame give a maximum of 200 by 125 and a left margin of (300 - 200) / 4 = 25.
     */
    private void initTipImages() {
        QCloudLogger.debug(logger, "top = {}. left = {}", centerRect.top, centerRect.left);

        // setMaxWidth and setMaxHeight only take effect while adjustViewBounds is on.
        faceSideTipImage.setAdjustViewBounds(true);
        nationSideTipImage.setAdjustViewBounds(true);

        // 控件的最大宽度
        int tipImageMaxWidth = (int)(centerRect.left*tipImageRate);
        int tipImageMaxHeight = (int)(tipImageMaxWidth*centerRect.height()/centerRect.width());

        faceSideTipImage.setMaxWidth(tipImageMaxWidth);
        faceSideTipImage.setMaxHeight(tipImageMaxHeight);

        nationSideTipImage.setMaxWidth(tipImageMaxWidth);
        nationSideTipImage.setMaxHeight(tipImageMaxHeight);

        LinearLayout tipImages = (LinearLayout)topView.findViewById(R.id.tip_image);
        // The cast relies on the tip_image container sitting directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams)tipImages.getLayoutParams();
        QCloudLogger.debug(logger, "max width = {}, max height = {}",
                tipImageMaxWidth, tipImageMaxHeight);

        // 期望的图片左边距
        int tipImageMarginLeft = (int)((centerRect.left-tipImageMaxWidth)/4);
        layoutParams.setMargins(tipImageMarginLeft, 0, 0 ,0);

        QCloudLogger.debug(logger, "margin left = " + tipImageMarginLeft);
    }

    /**
     * Each of these setters replaces the listener previously set on its view. The bottom buttons
     * are visible only for patterns outside 0–3.
     */
    public void onRightBottomButtonClicked(OnClickListener listener) {
        bottomRightButton.setOnClickListener(listener);
    }

    public void onLeftBottomButtonClicked(OnClickListener listener) {
        bottomLeftButton.setOnClickListener(listener);
    }

    /**
     * Runs every helper in a fixed order. For patterns 0–3, tipImages also clears a stored photo
     * path, so a path set before switching back to a capture state is dropped.
     */
    public void changePattern(int pattern) {
        backTextView(pattern);
        tipImages(pattern);
        bottomButton(pattern);
        tipText(pattern);
        takePhotoButton(pattern);
        clickableText(pattern);
    }

    /**
     * The shutter button is shown only in patterns 2 and 3, so this listener can only be reached
     * there.
     */
    public void onTakePhotoClicked(OnClickListener clickListener) {
        takePhotoButton.setOnClickListener(clickListener);
    }

    public void onBackTextViewClicked(OnClickListener listener) {
        backTextView.setOnClickListener(listener);
    }

    /**
     * Both mode texts are hidden in patterns 4 and 5.
     */
    public void onTakePhotoTextClicked(OnClickListener listener) {
        clickableTakePhotoText.setOnClickListener(listener);
    }

    public void onScanTextClicked(OnClickListener listener) {
        clickableScanText.setOnClickListener(listener);
    }
}
