/*
 * Groups the int codes the player API passes as plain parameters into nested holder classes:
 * preload states and types, scroll states, media types, render modes and resolution scopes.
 */
package com.tencent.qcloud.tuiplayer.core.api.common;

public class TUIConstants {
    public static class TUIPreLoadState {
        /**
         * UN_INIT is -1, apart from the other states, which run from 1 to 4.
         */
        public static final int UN_INIT    = -1;
        public static final int IDLE       = 1;
        public static final int CACHING    = 2;
        public static final int COMPLETE   = 3;
        public static final int ERROR      = 4;
    }

    public static class TUIPreloadType {
        public static final int PRELOAD          = 1;
        public static final int PRELOAD_AND_PLAY = 2;
        public static final int JUST_HOLD        = 3;
    }

    public static class TUIScrollState {
        public static final int IDLE     = 1;
        public static final int DRAGGING = 2;
        public static final int SETTLING = 3;
    }

    public static class TUIMediaType {
        /**
         * AUTO is 0, the default value of an int field, so an unset media type reads as AUTO.
         */
        public static final int AUTO            = 0;
        public static final int HLS_VOD         = 1;
        public static final int HLS_LIVE        = 2;
        public static final int FILE_VOD        = 3;
        public static final int DASH_VOD        = 4;
    }

    public static class TUIRenderMode {
        public static final int FULL_FILL_SCREEN = 0;
        public static final int ADJUST_RESOLUTION = 1;
    }

    public static class TUIResolutionType {
        /**
         * Both values are negative, so they cannot equal any of the non-negative codes in this
         * file.
         */
        public static final int GLOBAL = -1;
        public static final int CURRENT = -2;
    }

}
