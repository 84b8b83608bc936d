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
import com.tencent.qcloud.tuiplayer.core.model.PlayItem;
import com.tencent.qcloud.tuiplayer.core.strategy.PlayStrategyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn play sources into PlayItems, read video info from event bundles and
 * compare sources.
 */
public class StrategyHelper {

    /**
     * Returns null only for a null list. Null entries are skipped, so the result can be shorter
     * than the input but never holds null.
     */
    public static List<PlayItem> createPlayItems(List<TUIPlaySource> tuiPlaySources, PlayStrategyManager config,
            int provideType, Handler worker) {
        if (tuiPlaySources == null) {
            return null;
        }

        List<PlayItem> playItems = new ArrayList<>();
        for (TUIPlaySource tuiPlaySource : tuiPlaySources) {
            PlayItem item = createPlayItem(tuiPlaySource, config, provideType, worker);
            if (item != null) {
                playItems.add(item);
            }
        }
        return playItems;
    }

    /**
     * Each item gets a key tied to this source instance, the caller's provide type, the preload
     * size from the VOD strategy and the worker handler. config must be non-null.
     */
    public static PlayItem createPlayItem(TUIPlaySource tuiPlaySource, PlayStrategyManager config, int provideType,
            Handler worker) {
        if (tuiPlaySource == null) {
            return null;
        }

        // The key comes from object identity, not content, so two sources with the same URL still
        // get different keys.
        String playKey = generatePlayKey(tuiPlaySource);

        PlayItem item = new PlayItem(playKey, tuiPlaySource);

        item.setProvideType(provideType);
        item.setPreDownloadSize(config.getVodStrategy().getPreDownloadSize());
        item.setWorkerHandler(worker);
        // Runs last because the strategy is chosen from the item itself, which is fully set up by
        // this point.
        item.setPlayStrategy(config.getPlayStrategy(item));
        return item;
    }

    /**
     * Builds file info from a player event bundle. Returns null for a null bundle. Missing string
     * keys stay null, and a missing duration becomes 0.
     */
    public static TUIFileVideoInfo parseVideoInfoFromData(Bundle data) {
        if (data == null) {
            TUIPlayerLog.w("StrategyHelper", "parseVideoInfoFromData with a null data");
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
        // Sprite info is set only when both the WebVTT URL is non-empty and the image list is
        // present; otherwise it stays unset.
        if (!TextUtils.isEmpty(webvttUrl) && imageUrlList != null) {
            TUIImageSpriteInfo spriteInfo = new TUIImageSpriteInfo(webvttUrl, imageUrlList);
            tuiVideoInfo.setSpriteInfo(spriteInfo);
        }
        // 从Bundle中取出关键帧信息
        ArrayList<String> keyFrameContentList = data.getStringArrayList("EVT_KEY_FRAME_CONTENT_LIST");
        float[] keyFrameTimeList = data.getFloatArray("EVT_KEY_FRAME_TIME_LIST");
        // Both lists must be present. Pairs are made by index up to the shorter list, so 5 times
        // with 3 contents gives 3 key frames.
        if (keyFrameContentList != null && keyFrameTimeList != null) {
            List<TUIKeyFrameInfo> keyFrameInfoList = new ArrayList<>(keyFrameTimeList.length);
            for (int i = 0; i < keyFrameTimeList.length && i < keyFrameContentList.size(); ++i) {
                keyFrameInfoList.add(new TUIKeyFrameInfo(keyFrameTimeList[i], keyFrameContentList.get(i)));
            }
            tuiVideoInfo.setTuiKeyFrameInfoList(keyFrameInfoList);
        }
        // 取出drm类型
        String drmType = data.getString("EVT_DRM_TYPE");
        tuiVideoInfo.setDrmType(drmType);
        return tuiVideoInfo;
    }

    /**
     * Maps the source class to a code: 1 for video, 2 for live, 3 for anything else, including
     * null.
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
     * The same instance always gives the same key, because the key is built from
     * System.identityHashCode.
     */
    public static String generatePlayKey(TUIPlaySource tuiPlaySource) {
        return generateCacheKey(String.valueOf(System.identityHashCode(tuiPlaySource)));
    }

    /**
     * False if either source is null. When source1 has a URL, only the URLs are compared.
     * Otherwise the app id and a non-empty file id on both sides must match. The check is not
     * symmetric when only source2 has a URL.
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
     * Live sources match only by URL. A source1 with an empty URL never matches anything,
     * including another source with an empty URL.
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
     * Implemented in native code, so the native library must be loaded before any play key is
     * made.
     */
    private static native String generateCacheKey(String identity);
}
