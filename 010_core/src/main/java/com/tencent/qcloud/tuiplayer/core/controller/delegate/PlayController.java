package com.tencent.qcloud.tuiplayer.core.controller.delegate;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

/**
 * Play controls of one bound view and player; the ints are result codes, 0 for done.
 */
public interface PlayController {
    void setLoop(boolean loop);

    int pause();

    int stop();

    /**
     * May only prepare rather than start, depending on the source.
     */
    int start();

    TUIPlaySource getModel();

    int resume();

    void seekTo(float time);

    boolean isPlaying();

    void togglePlay();
}
