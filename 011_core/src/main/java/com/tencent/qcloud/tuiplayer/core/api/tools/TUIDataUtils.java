package com.tencent.qcloud.tuiplayer.core.api.tools;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

import java.util.ArrayList;
import java.util.List;

public class TUIDataUtils {
    /**
     * Returns a new list of per-item copies; a null list or element throws NullPointerException.
     */
    public static List<TUIVideoSource> copyModels(List<TUIVideoSource> modelList) {
        List<TUIVideoSource> list = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            TUIVideoSource model = modelList.get(i);
            TUIVideoSource copyModel = copyModel(model);
            list.add(copyModel);
        }
        return list;
    }

    /**
     * Strings and primitives are copied, but extInfo and the video config are shared with the
     * original, so changing them through either model changes both.
     */
    public static TUIVideoSource copyModel(TUIVideoSource orgModel) {
        TUIVideoSource model       = new TUIVideoSource();
        model.videoURL        = orgModel.videoURL;
        model.coverPictureUrl = orgModel.coverPictureUrl;
        model.duration        = orgModel.duration;
        model.appid           = orgModel.appid;
        model.fileid          = orgModel.fileid;
        model.pSign           = orgModel.pSign;
        model.isAutoPlay      = orgModel.isAutoPlay;

        model.extViewType = orgModel.extViewType;
        model.extInfo     = orgModel.extInfo;
        // Uses the getter so that a null config in the original becomes a fresh default first.
        model.setVideoConfig(orgModel.getVideoConfig());
        return model;
    }
}
