/*
 * Makes separate play-source models for the player. copyModels maps copyModel over a list, and
 * copyModel clones one source and clears the video URL of a video source that carries a psign. A
 * private reflective field copier is also defined.
 */
package com.tencent.qcloud.tuiplayer.core.api.tools;

import android.text.TextUtils;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TUIDataUtils {
    private static final String TAG = "TUIDataUtils";

    /**
     * A null list gives an empty list, not null. Elements are not checked, so each one must be
     * non-null before copyModel calls clone on it.
     */
    public static <T extends TUIPlaySource> List<T> copyModels(List<T> models) {
        List<T> copies = new ArrayList<>();
        if (models != null) {
            for (T model : models) {
                copies.add(copyModel(model));
            }
        }
        return copies;
    }

    public static <T extends TUIPlaySource> T copyModel(T model) {
        T target = (T) model.clone();
        // psign存在情况下强制清除videoURL
        if (target instanceof TUIVideoSource && !TextUtils.isEmpty(((TUIVideoSource) target).getPSign())) {
            ((TUIVideoSource) target).setVideoURL("");
        }
        return target;
    }

    /**
     * Builds the target with the no-argument constructor and copies only the fields declared on
     * the runtime class itself, so referenced objects are shared. On failure it logs and returns
     * null.
     */
    private static <T> T shallowCopy(T source) {
        if (source == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) source.getClass();
            T target = type.newInstance();
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(target, field.get(source));
            }
            return target;
        } catch (InstantiationException | IllegalAccessException e) {
            LiteavLog.e(TAG, "copy model failed:" + e);
            e.printStackTrace();
        }
        return null;
    }
}
