package com.tencent.qcloud.tuiplayer.core.api;

/**
 * Supplies an outside display view; a strategy only keeps it.
 */
public interface IDisplayViewFactory {
}
