package com.tencent.qcloud.facein.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;

/**
 * Result screen after a passed check; FaceAliveDetectFailedActivity shows a failed one.
 */
public class FaceAliveDetectSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_in_result);
        ((TextView) findViewById(R.id.result_text)).setText(resultText());
        findViewById(R.id.finish_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes the result screen, since the check screen already finished
                // itself.
                finish();
            }
        });
    }

    /**
     * Overridden by the failed screen; it must return a string resource id.
     */
    protected int resultText() {
        return R.string.face_in_success;
    }
}
