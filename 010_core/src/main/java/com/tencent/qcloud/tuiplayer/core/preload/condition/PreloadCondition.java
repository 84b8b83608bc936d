/*
 * Contract for a preload trigger: matches tests an event code, onTriggered reacts to it.
 */
package com.tencent.qcloud.tuiplayer.core.preload.condition;

public interface PreloadCondition {

    boolean matches(int eventCode);

    void onTriggered(int eventCode);

    boolean isEnabled();
}
