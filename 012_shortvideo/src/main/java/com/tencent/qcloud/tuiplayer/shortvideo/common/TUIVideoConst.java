/*
 * Groups the int constants for the playlist item types and the list play modes in two nested
 * interfaces.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.common;

public class TUIVideoConst {
    /**
     * 视频播放列表类型
     */
    public interface ItemType {
        int ITEM_TYPE_VOD  = 1;
        int ITEM_TYPE_LIVE = 2;
    }

    public interface ListPlayMode {
        int MODE_ONE_LOOP  = 0;
        int MODE_LIST_LOOP = 1;
    }
}
