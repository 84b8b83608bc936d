// Stand-in for the video player SDK's texture render view (com.tencent.liteav): a plain TextureView.
package com.tencent.liteav.txcvodplayer.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context) { super(context); }
    public TextureRenderView(Context context, AttributeSet attrs) { super(context, attrs); }
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
