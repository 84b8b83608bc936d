/*
 * Turns play sources into player models or cache tasks, reads video info out of player event
 * bundles, and compares sources for equality. createPlayItems and createTasks walk a list and call
 * a per-item factory, dropping nulls. Each factory stamps its item with a key, preload settings, a
 * handler and a resolution from a config manager. Play items use the config-package
 * PlayerConfigManager and cache tasks use the resolution-package one. Both key builders pass
 * System.identityHashCode of the source to the native generateCacheKey, so a key depends on the
 * source instance and not only on its content.
 */
package com.tencent.qcloud.tuiplayer.core.tools;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIImageSpriteInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIKeyFrameInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;

import java.util.ArrayList;
import java.util.List;

public class StrategyHelper {

    /**
     * Returns null for a null list. Otherwise it returns a new list with one model per non-null
     * source, in input order; an empty input gives an empty list.
     */
    public static List<PlayerModel> createPlayItems(List<? extends TUIPlaySource> tuiPlaySources, PlayerConfigManager config,
            int preloadType, Handler worker) {
        if (tuiPlaySources == null) {
            return null;
        }

        List<PlayerModel> playItems = new ArrayList<>();
        for (TUIPlaySource tuiPlaySource : tuiPlaySources) {
            PlayerModel item = createPlayItem(tuiPlaySource, config, preloadType, worker);
            if (item != null) {
                playItems.add(item);
            }
        }
        return playItems;
    }

    /**
     * Each item gets a key tied to this source instance, the caller's preload type, the preload
     * size from the VOD strategy and the worker handler. config must be non-null.
     */
    public static PlayerModel createPlayItem(TUIPlaySource tuiPlaySource, PlayerConfigManager config, int preloadType,
            Handler worker) {
        if (tuiPlaySource == null) {
            return null;
        }

        String playKey = generatePlayKey(tuiPlaySource);

        PlayerModel item = new PlayerModel(playKey, tuiPlaySource);

        item.setPreloadType(preloadType);
        item.setPreDownloadSize(config.getVodStrategy().getPreDownloadSize());
        item.setHandler(worker);
        // resolvePreferredResolution receives the item after its key, preload fields and handler
        // are set, so it sees a fully populated model.
        item.setCurrentKey(config.resolvePreferredResolution(item));
        return item;
    }

    /**
     * Returns null and logs a warning for null data. Otherwise it returns a new info object:
     * absent string keys stay null and an absent duration reads as 0.
     */
    public static TUIFileVideoInfo parseVideoInfo(Bundle data) {
        if (data == null) {
            TUIPlayerLog.w("StrategyHelper", "parseVideoInfo with a null data");
            return null;
        }
        TUIFileVideoInfo tuiVideoInfo = new TUIFileVideoInfo();
        tuiVideoInfo.setUrl(data.getString("EVT_PLAY_URL"));
        tuiVideoInfo.setCoverUrl(data.getString("EVT_PLAY_COVER_URL"));
        tuiVideoInfo.setPlayName(data.getString("EVT_PLAY_NAME"));
        tuiVideoInfo.setPlayDescription(data.getString("EVT_PLAY_DESCRIPTION"));
        tuiVideoInfo.setDuration(data.getInt("EVT_PLAY_DURATION", 0));
        // 从Bundle中取出雪碧图信息
        String webvttUrl = data.getString("EVT_IMAGESPRIT_WEBVTTURL");
        ArrayList<String> imageUrlList = data.getStringArrayList("EVT_IMAGESPRIT_IMAGEURL_LIST");
        // Sprite info is attached only when the WebVTT URL is non-empty and an image list is
        // present. Otherwise the info keeps no sprite data.
        if (!TextUtils.isEmpty(webvttUrl) && imageUrlList != null) {
            TUIImageSpriteInfo spriteInfo = new TUIImageSpriteInfo(webvttUrl, imageUrlList);
            tuiVideoInfo.setSpriteInfo(spriteInfo);
        }
        // 从Bundle中取出关键帧信息
        ArrayList<String> keyFrameContentList = data.getStringArrayList("EVT_KEY_FRAME_CONTENT_LIST");
        float[] keyFrameTimeList = data.getFloatArray("EVT_KEY_FRAME_TIME_LIST");
        if (keyFrameContentList != null && keyFrameTimeList != null) {
            List<TUIKeyFrameInfo> keyFrameInfoList = new ArrayList<>(keyFrameTimeList.length);
            // Times and contents are paired by index up to the shorter of the two. For example, 3
            // times and 2 contents give 2 entries, and the third time is dropped.
            for (int i = 0; i < keyFrameTimeList.length && i < keyFrameContentList.size(); ++i) {
                keyFrameInfoList.add(new TUIKeyFrameInfo(keyFrameTimeList[i], keyFrameContentList.get(i)));
            }
            tuiVideoInfo.setTuiKeyFrameInfoList(keyFrameInfoList);
        }
        // 取出drm类型
        String drmType = data.getString("EVT_DRM_TYPE");
        // The DRM type is stored as read, so it stays null when the bundle lacks the key.
        tuiVideoInfo.setDrmType(drmType);
        return tuiVideoInfo;
    }

    /**
     * Maps video sources to 1, live sources to 2, and anything else to 3. A null source also gives
     * 3, because instanceof is false for null.
     */
    public static int getSourceType(TUIPlaySource source) {
        if (source instanceof TUIVideoSource) {
            return 1;
        } else if (source instanceof TUILiveSource) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * The key input is the instance's identity hash, not its URL or file id. Two sources with
     * equal content therefore feed different inputs unless their identity hashes coincide.
     */
    public static String generatePlayKey(TUIPlaySource tuiPlaySource) {
        return generateCacheKey(String.valueOf(System.identityHashCode(tuiPlaySource)));
    }

    /**
     * The URL decides when source1 has one, and it is compared with source2's URL. Otherwise app
     * id and file id must both match, and both file ids must be non-empty.
     */
    public static boolean isSameVideoSource(TUIVideoSource source1, TUIVideoSource source2) {
        if (source1 == null || source2 == null) {
            return false;
        }

        if (!TextUtils.isEmpty(source1.getVideoURL())) {
            return TextUtils.equals(source1.getVideoURL(), source2.getVideoURL());
        } else {
            if (TextUtils.isEmpty(source1.getFileId()) || TextUtils.isEmpty(source2.getFileId())) {
                return false;
            }
            return source1.getAppId() == source2.getAppId() && TextUtils.equals(source1.getFileId(), source2.getFileId());
        }
    }

    /**
     * Live sources match only through a non-empty URL on source1. An empty or null URL there
     * always gives false.
     */
    public static boolean isSameLiveSource(TUILiveSource source1, TUILiveSource source2) {
        if (source1 == null || source2 == null) {
            return false;
        }

        if (!TextUtils.isEmpty(source1.getUrl())) {
            return TextUtils.equals(source1.getUrl(), source2.getUrl());
        } else {
            return false;
        }
    }

    /**
     * Same shape as createPlayItems: null in gives null out, null sources are skipped, and order
     * is kept.
     */
    public static List<CacheItem> createTasks(List<TUIVideoSource> sourceList, com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager configManager,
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

    /**
     * preloadSize comes from the caller while the pre-download size comes from the manager's
     * strategy. The resolution is resolved last, so resolveResolution sees the populated task.
     */
    public static CacheItem createTask(TUIVideoSource source, com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager configManager,
                                   int preloadSize, Handler eventHandler) {
        if (null == source) {
            return null;
        }
        String cacheKey = buildCacheKey(source);
        CacheItem task = new CacheItem(cacheKey, source);
        task.setPreloadSize(preloadSize);
        task.setPreDownloadSize(configManager.getStrategy().getPreDownloadSize());
        task.setEventHandler(eventHandler);
        task.setResolution(configManager.resolveResolution(task));
        return task;
    }

    /**
     * The identity hash is appended to appid plus fileid when a file id exists, or else to the
     * URL. With appid 1, fileid "f" and hash 42, the input is "1f42". A null source throws
     * NullPointerException.
     */
    public static String buildCacheKey(TUIVideoSource source) {
        String random = String.valueOf(System.identityHashCode(source));
        if (!TextUtils.isEmpty(source.fileid)) {
            return generateCacheKey(source.appid + source.fileid + random);

        } else {
            return generateCacheKey(source.videoURL + random);
        }
    }

    /**
     * Unlike isSameVideoSource, file ids take priority here when both are non-empty. The URL is
     * used only as a fallback, and the same instance always matches.
     */
    public static boolean isSameSource(TUIVideoSource s1, TUIVideoSource s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1 == s2) {
            return true;
        }
        if (!TextUtils.isEmpty(s1.fileid) && !TextUtils.isEmpty(s2.fileid)) {
            return s1.appid == s2.appid && TextUtils.equals(s1.fileid, s2.fileid);
        } else if (!TextUtils.isEmpty(s1.videoURL)){
            return TextUtils.equals(s1.videoURL, s2.videoURL);
        } else {
            return false;
        }
    }

    /**
     * Implemented in native code, which defines the key format. Calling it before its library is
     * loaded throws UnsatisfiedLinkError.
     */
    private static native String generateCacheKey(String identity);
}
