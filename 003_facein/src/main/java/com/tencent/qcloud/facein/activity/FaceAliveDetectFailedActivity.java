package com.tencent.qcloud.facein.activity;

import com.tencent.qcloud.facein.R;

/**
 * Result screen after a failed check.
 */
public class FaceAliveDetectFailedActivity extends FaceAliveDetectSuccessActivity {

    /**
     * Only the text differs; the layout and finish button come from the parent.
     */
    @Override
    protected int resultText() {
        return R.string.face_in_failed;
    }
}
