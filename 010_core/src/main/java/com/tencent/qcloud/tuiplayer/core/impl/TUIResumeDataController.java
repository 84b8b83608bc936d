/*
 * Stores and restores playback positions for VOD players when playback moves from one item to
 * another. In mode 1 only the last recorded position is kept and read back for a matching key; in
 * mode 2 positions are kept per key in a map, and in any other mode nothing is recorded.
 * restoreResumeData reads the incoming item's record before it records the outgoing player, and
 * every read and write of the stores holds one lock.
 */
package com.tencent.qcloud.tuiplayer.core.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIResumeModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIVideoStatus;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.model.PlaybackInfo;
import com.tencent.qcloud.tuiplayer.core.player.vod.IVodPlayerExtension;

import java.util.HashMap;
import java.util.Map;

public class TUIResumeDataController {

    private final Map<String, PlaybackInfo> resumeDataCache = new HashMap<>();
    /**
     * Holds mode 1's single record; it matches only the key it was recorded under.
     */
    private PlaybackInfo lastResumeData;

    private final Object lock = new Object();

    private @TUIResumeModeParam
    int resumeMode;

    public TUIResumeDataController(@TUIResumeModeParam int mode) {
        resumeMode = mode;
    }

    public void setResumeMode(@TUIResumeModeParam int resumeMode) {
        synchronized (lock) {
            // Setting the same mode keeps the stores. A change clears both, so a record made under
            // the old mode is never read under the new one.
            if (resumeMode != this.resumeMode) {
                LiteavLog.i("TUIResumeDataController", "TUIResumeDataController hold resumeMode changed, org:" + this.resumeMode + ",new:" + resumeMode);

                this.resumeMode = resumeMode;
                lastResumeData = null;
                resumeDataCache.clear();
            }
        }
    }

    /**
     * The returned PlaybackInfo carries no play time when the rule below skips it.
     */
    private PlaybackInfo captureResumeData(ITUIVodPlayer player) {
        PlaybackInfo resumeData = new PlaybackInfo();
        float currentPlayTime = player.getCurrentPlayTime();
        float duration = player.getDuration();
        // A position is stored only when both time and duration are non-zero and more than 0.5 s
        // remain. For example, at 59.6 of 60 s no position is saved, so the next play starts from
        // the beginning.
        if (currentPlayTime != 0.0f && duration != 0.0f) {
            if ((duration - currentPlayTime) > 0.5F) {
                resumeData.setPlayTime(player.getCurrentPlayTime());
            }
        }
        return resumeData;
    }

    public void restoreResumeData(ITUIBasePlayer prePlayer, String preFileId,
                                  ITUIBasePlayer curPlayer, String curFileId) {
        ITUIVodPlayer curVodPlayer = null;
        if (curPlayer instanceof ITUIVodPlayer) {
            curVodPlayer = (ITUIVodPlayer) curPlayer;
            // The record is read for curFileId and the outgoing player is recorded under preFileId.
            PlaybackInfo curPlaybackInfo = getResumeData(curFileId);
            if (curPlaybackInfo != null) {
                float startTime = curPlaybackInfo.getPlayTime();
                if (curVodPlayer instanceof IVodPlayerExtension) {
                    IVodPlayerExtension curVodPlayerExt = (IVodPlayerExtension) curPlayer;
                    TUIVideoStatus playerOptions = curVodPlayerExt.getPlayerOptions();
                    // Enum compareTo follows declaration order: a player strictly between START
                    // and ENDED is seeked now, and any other state gets a start time used by its
                    // next start.
                    if (playerOptions.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_START) > 0
                            && playerOptions.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_ENDED) < 0) {
                        curVodPlayer.seekTo(startTime);
                    } else {
                        curVodPlayer.setStartTime(startTime);
                    }
                } else {
                    curVodPlayer.setStartTime(startTime);
                }

            }
        }

        if (prePlayer instanceof ITUIVodPlayer) {
            ITUIVodPlayer preVodPlayer = (ITUIVodPlayer) prePlayer;
            recordResumeData(preVodPlayer, preFileId);
        }
    }

    public void recordResumeData(ITUIVodPlayer player, String recordCacheKey) {
        synchronized (lock) {
            // The cast has no check, so the player passed in must implement IVodPlayerExtension. A
            // position set from outside through getPlaybackModel takes priority over the player's
            // current time.
            IVodPlayerExtension vodPlayerExtension = (IVodPlayerExtension) player;
            PlaybackInfo resumeData = vodPlayerExtension.getPlaybackModel();
            if (resumeData == null) {
                // 用户外部未设置进度，从播放器获取当前进度
                resumeData = captureResumeData(player);
            }
            resumeData.setKey(recordCacheKey);
            int curResumeMode = resumeMode;
            // Mode 1 overwrites the single record whatever its key; mode 2 adds or replaces the
            // entry for this key; any other mode drops the record.
            if (curResumeMode == 1) {
                this.lastResumeData = resumeData;
                LiteavLog.i("TUIResumeDataController", "judgeRecord,mode:" + resumeMode + ",cacheKey:" + recordCacheKey + ",recordTime:" + resumeData.getPlayTime());
            } else if (curResumeMode == 2) {

                this.resumeDataCache.put(recordCacheKey, resumeData);
                LiteavLog.i("TUIResumeDataController", "judgeRecord,mode:" + resumeMode + ",cacheKey:" + recordCacheKey + ",recordTime:" + resumeData.getPlayTime());
            }
        }
    }

    @Nullable
    public PlaybackInfo getResumeData(String fileId) {
        synchronized (lock) {
            LiteavLog.i("TUIResumeDataController", "getResumeData,mode:" + resumeMode + ",cacheKey:" + fileId);
            // In mode 1 a record is returned only when its key equals fileId. Every other mode
            // reads the map, which only mode 2 fills.
            if (resumeMode == 1) {
                if (lastResumeData == null || !TextUtils.equals(lastResumeData.getKey(), fileId)) {
                    return null;
                }
                LiteavLog.i("TUIResumeDataController", "getResumeData,mLastRecordResumeData:" + lastResumeData.getPlayTime());
                return lastResumeData;
            }
            PlaybackInfo curPlaybackInfo = resumeDataCache.get(fileId);
            LiteavLog.i("TUIResumeDataController", "getResumeData,mLastRecordResumeData:" + (curPlaybackInfo != null ? curPlaybackInfo.getPlayTime() : "null"));
            return curPlaybackInfo;
        }
    }
}
