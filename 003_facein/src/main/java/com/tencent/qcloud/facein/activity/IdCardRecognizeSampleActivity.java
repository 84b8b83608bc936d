package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.facein.R;

/**
 * Shows how to hold both sides of the card; back returns to the entry screen.
 */
public class IdCardRecognizeSampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_recognize_sample);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control goes through onBackPressed, so both ways behave the same.
                onBackPressed();
            }
        });
    }

    /**
     * Back opens a new entry screen rather than returning to whatever is below, and finishes this
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FaceInEntryActivity.class));
        finish();
    }
}
