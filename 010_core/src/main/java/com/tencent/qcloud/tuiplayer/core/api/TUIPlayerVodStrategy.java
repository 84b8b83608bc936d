/*
 * Settings for on-demand playback: preload and buffer sizes, preferred resolution, progress
 * interval, render and media modes, seek, audio and super-resolution options. The package-private
 * constructor fills the defaults, so code outside this package gets instances only through
 * Builder, whose setters write straight into one instance that build then returns. Getters read
 * the fields back, and toString prints every field on one line.
 */
package com.tencent.qcloud.tuiplayer.core.api;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIMediaTypeParam;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIResumeModeParam;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUISRModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;

import java.util.HashMap;
import java.util.Map;

public class TUIPlayerVodStrategy {
    /**
     * Default 3; set by setPreloadCount with no range check, so zero or negative values pass
     * through as given.
     */
    private int mPreloadConcurrentCount;

    /**
     * Default 1, set by setPreDownloadSize; unlike the two buffer sizes below, no unit is stated
     * for it.
     */
    private float mPreDownloadSize;

    /**
     * In MB with a default of 0.5; mMaxBufferSize below is also in MB with a default of 10.
     */
    private float mPreloadBufferSizeInMB;

    private float mMaxBufferSize;

    /**
     * Default is the product 960 * 960 = 921600 rather than a single side length.
     */
    private long mPreferredResolution;

    /**
     * Default 500, the interval between progress callbacks per its setter's comment; the code
     * gives no unit.
     */
    private int mProgressInterval;

    @TUIRenderModeParam
    private int mRenderMode;

    /**
     * Final and created in the constructor, so it is never null; setExtInfo refills it instead of
     * replacing it.
     */
    private final Map<String, Object> mExtInfoMap;

    /**
     * Default 10 * 1000L = 10000, computed in long because of the L suffix; nothing after the
     * constructor writes this private field, so getPreloadPlayDelayTime returns 10000 for every
     * instance.
     */
    private long mPreloadPlayDelayTime;

    @TUIMediaTypeParam
    private int mMediaType;

    private boolean mEnableAutoBitrate;

    @TUIResumeModeParam
    private int mResumeModel;


    private IDisplayViewFactory mDisplayViewFactory;


    private boolean mEnableAccurateSeek;

    /**
     * Unlike the other fields this one is public and not final, so it can be changed directly
     * without the Builder; its default is 1.
     */
    public float mAudioNormalization = 1;

    private boolean mIsRetainPre;

    @TUISRModeParam
    private int mSRMode;

    /**
     * Package-private, so code in other packages gets instances only through Builder;
     * mDisplayViewFactory is left null and mAudioNormalization keeps its field initializer of 1.
     */
    TUIPlayerVodStrategy() {
        mPreloadConcurrentCount = 3;
        mPreDownloadSize = 1;
        mPreloadBufferSizeInMB = 0.5f;
        mMaxBufferSize = 10f;
        mPreferredResolution = 960 * 960;
        mProgressInterval = 500;
        mRenderMode = TUIConstants.TUIRenderMode.FULL_FILL_SCREEN;
        mExtInfoMap = new HashMap<>();
        mPreloadPlayDelayTime = 10 * 1000L;
        mMediaType = TUIConstants.TUIMediaType.AUTO;
        mEnableAutoBitrate = false;
        // Resume and super-resolution modes default to 0 as plain literals, while render and media
        // modes use named TUIConstants values.
        mResumeModel = 0;
        // Accurate seek is on by default; auto bitrate and retaining the previous player are off.
        mEnableAccurateSeek = true;
        mIsRetainPre = false;
        mSRMode = 0;
    }

    public int getPreloadConcurrentCount() {
        return mPreloadConcurrentCount;
    }

    public float getPreDownloadSize() {
        return mPreDownloadSize;
    }

    public float getPreloadBufferSizeInMB() {
        return mPreloadBufferSizeInMB;
    }

    public float getMaxBufferSize() {
        return mMaxBufferSize;
    }

    public long getPreferredResolution() {
        return mPreferredResolution;
    }

    public int getProgressInterval() {
        return mProgressInterval;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Returns the live map, not a copy, so caller edits change this strategy directly.
     */
    public Map<String, Object> getExtInfoMap() {
        return mExtInfoMap;
    }

    public long getPreloadPlayDelayTime() {
        return mPreloadPlayDelayTime;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public boolean isEnableAutoBitrate() {
        return mEnableAutoBitrate;
    }

    /**
     * The getter keeps the field's Model spelling, while the Builder setter is named
     * setResumeMode.
     */
    public int getResumeModel() {
        return mResumeModel;
    }


    public IDisplayViewFactory getDisplayViewFactory() {
        return mDisplayViewFactory;
    }

    public boolean isEnableAccurateSeek() {
        return mEnableAccurateSeek;
    }

    public float getAudioNormalization() {
        return mAudioNormalization;
    }

    /**
     * Reads mIsRetainPre; the Vod suffix appears only in this getter, its setter and the toString
     * label.
     */
    public boolean isRetainPreVod() {
        return mIsRetainPre;
    }

    public @TUISRModeParam
    int getSuperResolutionMode() {
        return mSRMode;
    }

    /**
     * Builds one comma-separated line of name:value pairs, e.g.
     * "mPreloadConcurrentCount:3,mPreDownloadSize:1.0,..." for defaults; the map prints through
     * HashMap.toString as {} when empty, and a null factory prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("mPreloadConcurrentCount:")
                .append(mPreloadConcurrentCount)
                .append(",mPreDownloadSize:")
                .append(mPreDownloadSize)
                .append(",mPreloadBufferSizeInMB:")
                .append(mPreloadBufferSizeInMB)
                .append(",mMaxBufferSize:")
                .append(mMaxBufferSize)
                .append(",mPreferredResolution:")
                .append(mPreferredResolution)
                .append(",mProgressInterval:")
                .append(mProgressInterval)
                .append(",mRenderMode:")
                .append(mRenderMode)
                .append(",mExtInfoMap:")
                .append(mExtInfoMap)
                .append(",mPreloadPlayDelayTime:")
                .append(mPreloadPlayDelayTime)
                .append(",mMediaType:")
                .append(mMediaType)
                .append(",mResumeModel:")
                .append(mResumeModel)
                .append(",mDisplayViewFactory:")
                .append(mDisplayViewFactory)
                .append(",mEnableAutoBitrate:")
                .append(mEnableAutoBitrate)
                .append(",mEnableAccurateSeek:")
                .append(mEnableAccurateSeek)
                .append(",mIsRetainPreVod:")
                .append(mIsRetainPre)
                .append(",mSRMode:")
                .append(mSRMode)
                .append(",mAudioNormalization:")
                .append(mAudioNormalization);
        return result.toString();
    }

    /**
     * Every setter writes into the wrapped instance and returns this, so calls chain; build hands
     * back that same instance rather than a copy.
     */
    public static class Builder {
        private TUIPlayerVodStrategy mStrategy;

        public Builder() {
            mStrategy = new TUIPlayerVodStrategy();
        }

        /**
         * Wraps an existing strategy so the setters modify it in place; null falls back to a new
         * default instance.
         */
        public Builder(TUIPlayerVodStrategy strategy) {
            if (strategy != null) {
                mStrategy = strategy;
            } else {
                mStrategy = new TUIPlayerVodStrategy();
            }
        }

        /**
         * 设置预加载的并发数量
         *
         * @param count 个数
         */
        public Builder setPreloadCount(int count) {
            // No validation here or in the other setters; values are stored exactly as passed.
            mStrategy.mPreloadConcurrentCount = count;
            return this;
        }

        /**
         * 设置预下载的大小
         *
         * @param size 大小
         */
        public Builder setPreDownloadSize(float size) {
            mStrategy.mPreDownloadSize = size;
            return this;
        }

        /**
         * 设置预加载需要额外缓存的缓冲区大小
         *
         * @param size 单位MB
         */
        public Builder setPreLoadBufferSize(float size) {
            mStrategy.mPreloadBufferSizeInMB = size;
            return this;
        }

        /**
         * 设置当前缓存的最大值
         *
         * @param size 单位MB
         */
        public Builder setMaxBufferSize(float size) {
            mStrategy.mMaxBufferSize = size;
            return this;
        }

        /**
         * 设置偏好的分辨率大小
         *
         * @param resolution 分辨率
         */
        public Builder setPreferredResolution(long resolution) {
            mStrategy.mPreferredResolution = resolution;
            return this;
        }

        /**
         * 设置进度条回调时间间隔
         *
         * @param interval 时间间隔
         */
        public Builder setProgressInterval(int interval) {
            mStrategy.mProgressInterval = interval;
            return this;
        }

        /**
         * 配置渲染的模式
         *
         * @param renderMode 渲染的模式
         */
        public Builder setRenderMode(@TUIRenderModeParam int renderMode) {
            mStrategy.mRenderMode = renderMode;
            return this;
        }

        /**
         * 配置媒体类型
         *
         * @param mediaType 媒体类型
         */
        public Builder setMediaType(@TUIMediaTypeParam int mediaType) {
            mStrategy.mMediaType = mediaType;
            return this;
        }

        /**
         * 配置播放器数据恢复模式
         *
         * @param resumeMode 恢复模式
         */
        public Builder setResumeMode(@TUIResumeModeParam int resumeMode) {
            mStrategy.mResumeModel = resumeMode;
            return this;
        }

        /**
         * 配置是否自动调整起播码率
         *
         * @param enable 是否自动调整起播码率
         */
        public Builder enableAutoBitrate(boolean enable) {
            mStrategy.mEnableAutoBitrate = enable;
            return this;
        }

        /**
         * 配置额外信息
         *
         * @param extInfo 存放播放模块和业务逻辑的桥接信息
         */
        public Builder setExtInfo(Map<String, Object> extInfo) {
            // Clears before copying, so the call replaces the whole map: existing {a:1} with
            // argument {b:2} leaves only {b:2}, and null leaves it empty.
            mStrategy.mExtInfoMap.clear();
            if (extInfo != null) {
                mStrategy.mExtInfoMap.putAll(extInfo);
            }
            return this;
        }


        /**
         * 配置外部显示view
         *
         * @param factory 外部显示view
         */
        public Builder setDisplayViewFactory(IDisplayViewFactory factory) {
            mStrategy.mDisplayViewFactory = factory;
            return this;
        }


        /**
         * 是否开始精准seek
         *
         * @param enable 开始精准seek
         */
        public Builder setEnableAccurateSeek(boolean enable) {
            mStrategy.mEnableAccurateSeek = enable;
            return this;
        }

        /**
         * 设置音量修正
         */
        public Builder setAudioNormalization(float mAudioNormalization) {
            // Writes the same public field that callers may also assign directly on a built
            // strategy.
            mStrategy.mAudioNormalization = mAudioNormalization;
            return this;
        }

        /**
         * 是否保留上一个点播播放器
         *
         * @param retain 保留上一个点播播放器
         */
        public Builder setIsRetainPreVod(boolean retain) {
            mStrategy.mIsRetainPre = retain;
            return this;
        }

        /**
         * 设置超分能力的等级
         */
        public Builder setSuperResolutionMode(@TUISRModeParam int mode){
            mStrategy.mSRMode = mode;
            return this;
        }



        /**
         * Returns the wrapped instance itself, so a setter called after build, or a second build,
         * affects the strategy already handed out.
         */
        public TUIPlayerVodStrategy build() {
            return mStrategy;
        }
    }
}
