package com.tencent.qcloud.tuiplayer.core.tools;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIImageSpriteInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIKeyFrameInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.preload.CacheItem;
import com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds preload cache entries from video sources and unpacks player event bundles into video
 * info.
 */
public class StrategyHelper {
    /**
     * A null list yields null, not an empty list; null sources inside the list are skipped, so the
     * result may be shorter than the input.
     */
    public static List<CacheItem> createTasks(List<TUIVideoSource> sourceList, PlayerConfigManager configManager,
                                  int preloadSize, Handler eventHandler) {
        if (null == sourceList) {
            return null;
        }
        List<CacheItem> taskList = new ArrayList<>();
        for (TUIVideoSource source : sourceList) {
            CacheItem task;
            if (null != (task = createTask(source, configManager, preloadSize, eventHandler))) {
                taskList.add(task);
            }
        }
        return taskList;
    }

    public static CacheItem createTask(TUIVideoSource source, PlayerConfigManager configManager,
                                   int preloadSize, Handler eventHandler) {
        if (null == source) {
            return null;
        }
        // The key is built before the item exists because the CacheItem is constructed with it.
        String cacheKey = buildCacheKey(source);
        CacheItem task = new CacheItem(cacheKey, source);
        task.setPreloadSize(preloadSize);
        task.setPreDownloadSize(configManager.getStrategy().mPreDownloadSize);
        task.setEventHandler(eventHandler);
        // Resolution is resolved last because it reads the task, whose preload sizes are already
        // set by this point.
        task.setResolution(configManager.resolveResolution(task));
        return task;
    }

    public static TUIFileVideoInfo parseVideoInfo(Bundle data) {
        if (null == data) {
            TUIPlayerLog.w("StrategyHelper", "parseVideoInfoFromData with a null data");
            return null;
        }
        TUIFileVideoInfo videoInfo = new TUIFileVideoInfo();
        videoInfo.setUrl(data.getString("EVT_PLAY_URL"));
        videoInfo.setCoverUrl(data.getString("EVT_PLAY_COVER_URL"));
        videoInfo.setPlayName(data.getString("EVT_PLAY_NAME"));
        videoInfo.setPlayDescription(data.getString("EVT_PLAY_DESCRIPTION"));
        videoInfo.setDuration(data.getInt("EVT_PLAY_DURATION", 0));
        String webvttUrl = data.getString("EVT_IMAGESPRIT_WEBVTTURL");
        ArrayList<String> spriteList = data.getStringArrayList("EVT_IMAGESPRIT_IMAGEURL_LIST");
        // Sprite info is set only when both the WebVTT URL is non-empty and the image list is
        // present; either missing leaves it unset.
        if (!TextUtils.isEmpty(webvttUrl) && spriteList != null) {
            videoInfo.setSpriteInfo(new TUIImageSpriteInfo(webvttUrl, spriteList));
        }
        List<String> keyFrameImageList = data.getStringArrayList("EVT_KEY_FRAME_CONTENT_LIST");
        float[] keyFrameTimeList = data.getFloatArray("EVT_KEY_FRAME_TIME_LIST");
        if (keyFrameImageList != null && keyFrameTimeList != null) {
            List<TUIKeyFrameInfo> keyFrameInfoList = new ArrayList<>(keyFrameTimeList.length);
            // Pairs times with images up to the shorter list, e.g. 5 times and 3 images give 3 key
            // frames; extra entries are dropped.
            for (int i = 0; i < keyFrameTimeList.length && i < keyFrameImageList.size(); i++) {
                keyFrameInfoList.add(new TUIKeyFrameInfo(keyFrameTimeList[i], keyFrameImageList.get(i)));
            }
            videoInfo.setTuiKeyFrameInfoList(keyFrameInfoList);
        }
        videoInfo.setDrmType(data.getString("EVT_DRM_TYPE"));
        return videoInfo;
    }

    public static String buildCacheKey(TUIVideoSource source) {
        // The identity hash makes the key differ per source object, so two equal sources built
        // separately get separate cache keys.
        String random = String.valueOf(System.identityHashCode(source));
        // Sources with a fileid are keyed by appid plus fileid, ignoring videoURL; others fall
        // back to videoURL.
        if (!TextUtils.isEmpty(source.fileid)) {
            return generateCacheKey(source.appid + source.fileid + random);

        } else {
            return generateCacheKey(source.videoURL + random);
        }
    }

    public static native String generateCacheKey(String key);

    public static boolean isSameSource(TUIVideoSource s1, TUIVideoSource s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1 == s2) {
            return true;
        }
        // A fileid on both sides takes priority. If only one side has a fileid, the URLs are
        // compared, so a fileid source can still match a URL source.
        if (!TextUtils.isEmpty(s1.fileid) && !TextUtils.isEmpty(s2.fileid)) {
            return s1.appid == s2.appid && TextUtils.equals(s1.fileid, s2.fileid);
        } else if (!TextUtils.isEmpty(s1.videoURL)){
            return TextUtils.equals(s1.videoURL, s2.videoURL);
        } else {
            return false;
        }
    }
}
