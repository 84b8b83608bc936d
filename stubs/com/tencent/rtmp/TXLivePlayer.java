// Stand-in for the video player SDK's live player (com.tencent.rtmp): only its snapshot listener is used.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePlayer {
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
