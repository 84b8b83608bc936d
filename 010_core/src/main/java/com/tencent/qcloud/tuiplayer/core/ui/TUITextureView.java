/*
 * A TextureView that makes an internal listener the platform's only SurfaceTextureListener and
 * forwards each callback to a registered list. Any listener set by callers becomes one entry in
 * that list. The internal listener wraps the texture in a Surface and records its size. The view
 * also resizes itself inside its parent from the video size and render mode, and centres itself.
 * The listener list, render mode, video size and every callback share one lock. Java locks are
 * reentrant, so a listener may call addListener or removeListener from inside a callback.
 */
package com.tencent.qcloud.tuiplayer.core.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.liteav.txcvodplayer.renderer.TextureRenderView;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUITextureView extends TextureRenderView {

    /**
     * The listener that is actually installed on the platform view. It stays null while the
     * superclass constructor runs.
     */
    private TextureSurfaceListener surfaceHelper;
    /**
     * The caller-visible listener, kept inside listeners and reported by
     * getSurfaceTextureListener.
     */
    private TextureView.SurfaceTextureListener userListener;
    /**
     * A copy-on-write list, so a listener added or removed during a callback does not disturb the
     * loop that is running.
     */
    private final List<TextureView.SurfaceTextureListener> listeners = new CopyOnWriteArrayList<>();
    // 1: fit the video inside the parent, 0: fill the parent
    private int renderMode = TUIConstants.TUIRenderMode.ADJUST_RESOLUTION;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private final Object lock = new Object();

    public TUITextureView(@NonNull Context context) {
        super(context);
        init();
    }

    public TUITextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TUITextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * getSurfaceTextureListener runs before userListener is set, so it returns whatever listener
     * the superclass constructor installed. That listener is kept as userListener and routed
     * through the forwarding list once the helper takes over.
     */
    private void init() {
        surfaceHelper = new TextureSurfaceListener();
        userListener = getSurfaceTextureListener();
        setSurfaceTextureListener(surfaceHelper);
        addListener(userListener);
    }

    /**
     * Does nothing until the view has a parent, the parent has been laid out, and the video size
     * is known. The layout params must be FrameLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    private void updateLayout() {
        if (getParent() == null) {
            return;
        }
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        if (parentWidth <=0 || parentHeight <= 0) {
            return;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        float parentRatio = parentWidth / (float)parentHeight;
        float videoRatio = videoWidth / (float) videoHeight;
        // Example with a 1080x1920 parent (ratio 0.5625) and 1920x1080 video (ratio 1.778). Fit
        // mode matches width and gives 1080x607. Fill mode matches height and gives 3413x1920,
        // which overflows the parent and is centred. Any other mode keeps the current size and
        // only recentres.
        if (renderMode == TUIConstants.TUIRenderMode.ADJUST_RESOLUTION) {
            applyLayout(lp, parentWidth, parentHeight, videoRatio, videoRatio > parentRatio);
        } else if (renderMode == TUIConstants.TUIRenderMode.FULL_FILL_SCREEN) {
            applyLayout(lp, parentWidth, parentHeight, videoRatio, videoRatio <= parentRatio);
        }
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    /**
     * The other dimension follows from videoRatio and is truncated by the int cast.
     */
    private void applyLayout(FrameLayout.LayoutParams lp, int parentWidth, int parentHeight, float videoRatio,
            boolean isWidthMatch) {
        if (isWidthMatch) {
            lp.width = parentWidth;
            lp.height = (int) (parentWidth / videoRatio);
        } else {
            lp.width = (int) (parentHeight * videoRatio);
            lp.height = parentHeight;
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addListener(TextureView.SurfaceTextureListener listener) {
        synchronized (lock) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TextureView.SurfaceTextureListener listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Reports the caller's listener instead of the internal helper, so callers get back what they
     * set.
     */
    @Nullable
    @Override
    public TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        if (userListener != null) {
            return userListener;
        }
        return super.getSurfaceTextureListener();
    }

    /**
     * Calls made before the helper exists, or with the helper itself, reach the platform. Any
     * other listener replaces the previous user entry in the list. Passing null clears it, because
     * addListener ignores null.
     */
    @Override
    @Deprecated
    public void setSurfaceTextureListener(@Nullable TextureView.SurfaceTextureListener listener) {
        if (surfaceHelper == null || listener instanceof TextureSurfaceListener) {
            super.setSurfaceTextureListener(listener);
            return;
        }

        if (userListener != null) {
            removeListener(userListener);
        }

        userListener = listener;
        addListener(listener);
    }

    /**
     * Returns null until the texture first becomes available.
     */
    public Surface getSurface() {
        return this.surfaceHelper.getSurface();
    }

    /**
     * Returns 0 until the texture becomes available, and then the size from the latest callback.
     */
    public int getSurfaceHeight() {
        return this.surfaceHelper.height;
    }

    public int getSurfaceWidth() {
        return this.surfaceHelper.width;
    }

    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            updateLayout();
        }
    }

    /**
     * A negative value keeps the previous dimension. A value of 0 is stored but blocks layout
     * until a positive size arrives.
     */
    public void setVideoSize(int width, int height) {
        synchronized (lock) {
            if (width >= 0) {
                videoWidth = width;
            }
            if (height >= 0) {
                videoHeight = height;
            }
            updateLayout();
        }
    }

    private class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
        private Surface surface = null;
        private int width = 0;
        private int height = 0;

        /**
         * A new Surface wraps the texture on every call, including on size changes.
         */
        private void updateSurface(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            this.width = width;
            this.height = height;
        }

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width,
                                              int height) {
            synchronized (lock) {
                updateSurface(surfaceTexture, width, height);
                for (TextureView.SurfaceTextureListener listener : listeners) {
                    listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                }
                // The layout is recalculated now, because the parent may not have been measured on
                // earlier attempts.
                updateLayout();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width,
                                                int height) {
            synchronized (lock) {
                updateSurface(surfaceTexture, width, height);
                for (TextureView.SurfaceTextureListener listener : listeners) {
                    listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                }
                updateLayout();
            }
        }

        /**
         * Only the user listener's result is returned, and the other listeners' results are
         * ignored. Without a user listener it returns false. Under the TextureView contract, false
         * means the view does not release the texture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
            synchronized (lock) {
                boolean ret = false;
                if (userListener != null) {
                    ret = userListener.onSurfaceTextureDestroyed(surfaceTexture);
                }

                for (TextureView.SurfaceTextureListener listener : listeners) {
                    if (listener != userListener) {
                        listener.onSurfaceTextureDestroyed(surfaceTexture);
                    }
                }
                return ret;
            }
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            // Runs for every frame, so it holds the shared lock each time.
            synchronized (lock) {
                for (TextureView.SurfaceTextureListener listener : listeners) {
                    listener.onSurfaceTextureUpdated(surfaceTexture);
                }
            }
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
