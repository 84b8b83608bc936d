// Stand-in for the video player SDK's subtitle view (com.tencent.rtmp): a plain View.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.View;

public class TXSubtitleView extends View {
    public TXSubtitleView(Context context) {
        super(context);
    }
}
