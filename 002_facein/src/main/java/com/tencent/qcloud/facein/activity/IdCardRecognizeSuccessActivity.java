package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.ui.IdCardMessageConfirmAdapter;
import com.tencent.qcloud.facein.user.FaceInConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirm screen: the recognized card fields, editable, then the check the host chose.
 */
public class IdCardRecognizeSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_recognize_success);
        // The adapter writes an edit back by row index: name, id, address, authority, date.
        List<IdCardMessageConfirmAdapter.ItemMessage> items = new ArrayList<>();
        // Each row starts from the stored value. A field the card screen left unset is passed as
        // null.
        items.add(new IdCardMessageConfirmAdapter.ItemMessage(getString(R.string.id_card_name), UserIdCardInfo.name));
        items.add(new IdCardMessageConfirmAdapter.ItemMessage(getString(R.string.id_card_number), UserIdCardInfo.id));
        items.add(new IdCardMessageConfirmAdapter.ItemMessage(getString(R.string.id_card_address), UserIdCardInfo.addr));
        items.add(new IdCardMessageConfirmAdapter.ItemMessage(getString(R.string.id_card_authority), UserIdCardInfo.authority));
        items.add(new IdCardMessageConfirmAdapter.ItemMessage(getString(R.string.id_card_valid_date), UserIdCardInfo.date));
        ((ListView) findViewById(R.id.id_card_message_list)).setAdapter(new IdCardMessageConfirmAdapter(this, items));

        findViewById(R.id.next_step_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing keeps this screen off the back stack, so leaving a check does not come
                // back here.
                startActivity(new Intent(IdCardRecognizeSuccessActivity.this, checkActivity()));
                finish();
            }
        });
    }

    /**
     * Picks the check for the configured model. OCR_ID_CARD_IMAGE_COMPARE and any other value fall
     * through to the photo compare.
     */
    private Class<? extends Activity> checkActivity() {
        switch (FaceInConfig.getOcrModel()) {
            case OCR_ID_CARD_FACE_ALIVE_COMPARE:
                return FaceAliveDetectActivity.class;
            case OCR_ID_CARD_LIP_VIDEO_COMPARE:
                return OcrLipDetectActivity.class;
            default:
                return ImageTakePhotoActivity.class;
        }
    }
}
