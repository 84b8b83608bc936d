/*
 * Settings for live playback, built through the nested Builder, which writes straight into one
 * strategy instance and returns that same object from build.
 */
package com.tencent.qcloud.tuiplayer.core.api;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;

import java.util.HashMap;
import java.util.Map;

public class TUIPlayerLiveStrategy {
    /**
     * Defaults: previous live player not retained, full-fill render mode, an empty extra-info map
     * and a null display view factory.
     */
    private boolean mIsRetainPreLive = false;

    private @TUIRenderModeParam
    int mRenderMode = TUIConstants.TUIRenderMode.FULL_FILL_SCREEN;
    private final Map<String, Object> mExtInfoMap = new HashMap<>();
    private IDisplayViewFactory mDisplayViewFactory;

    public boolean isRetainPreLive() {
        return mIsRetainPreLive;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Returns the map itself rather than a copy, so changes by the caller alter this strategy.
     */
    public Map<String, Object> getExtInfoMap() {
        return mExtInfoMap;
    }

    public IDisplayViewFactory getDisplayViewFactory() {
        return mDisplayViewFactory;
    }

    public static class Builder {
        private TUIPlayerLiveStrategy mStrategy;

        public Builder() {
            mStrategy = new TUIPlayerLiveStrategy();
        }

        /**
         * Wraps the given strategy so the setters change it in place; null falls back to a fresh
         * default instance.
         */
        public Builder(TUIPlayerLiveStrategy strategy) {
            if (strategy != null) {
                mStrategy = strategy;
            } else {
                mStrategy = new TUIPlayerLiveStrategy();
            }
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
         * 配置额外信息
         *
         * @param extInfo 存放播放模块和业务逻辑的桥接信息
         */
        public Builder setExtInfo(Map<String, Object> extInfo) {
            // Replaces rather than merges: old entries are cleared first and a null argument
            // leaves the map empty, e.g. {a:1} then setExtInfo({b:2}) gives {b:2}.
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
         * 是否保留上一个直播播放器
         *
         * @param retain 保留上一个直播播放器
         */
        public Builder setIsRetainPreLive(boolean retain) {
            mStrategy.mIsRetainPreLive = retain;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build still change the
         * strategy already built.
         */
        public TUIPlayerLiveStrategy build() {
            return mStrategy;
        }
    }
}
