/*
 * Wraps a ViewPager2 so that a page can be selected and then scrolled to with a custom smooth
 * scroller. The constructor reads the pager's inner RecyclerView. scrollToPage sets the pager's
 * current item and then starts the shared SmoothScroller on that RecyclerView's layout manager.
 * The scroller is built on first use unless one was given through setSmoothScroller, and the same
 * instance is reused for each later scroll.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.pager;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.liteav.base.util.LiteavLog;

import java.lang.reflect.Field;

public class ViewPagerHelper {

    private ViewPager2                  viewPager;
    private RecyclerView                recyclerView;
    private RecyclerView.SmoothScroller smoothScroller;

    public ViewPagerHelper(ViewPager2 viewPager2) {
        attachPager(viewPager2);
    }

    // ViewPager2 does not expose its inner RecyclerView, so it is read via reflection
    private void attachPager(ViewPager2 viewPager2) {
        try {
            viewPager = viewPager2;
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            recyclerView = (RecyclerView) field.get(viewPager2);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing or inaccessible field fails the constructor with an unchecked exception,
            // so no helper is returned without a RecyclerView.
            throw new RuntimeException(e);
        }
    }

    private void smoothScrollToPosition(int index) {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(viewPager.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The result is milliseconds per pixel, which is 25 ms per inch. At 480 dpi
                    // this is about 0.052 ms per pixel, so a 1000-pixel page scrolls in roughly 52
                    // ms.
                    return 25f / displayMetrics.densityDpi;
                }
            };
        }
        // The scroller is reused, so each call retargets it. Without a layout manager the request
        // is only logged and no scroll starts.
        smoothScroller.setTargetPosition(index);
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        } else {
            LiteavLog.e("ViewPagerHelper", "RecyclerView not have layerManager, please check params");
        }
    }

    /**
     * The pager's current item is set first, and then the custom scroll is started toward the same
     * index.
     */
    public void scrollToPage(int index) {
        viewPager.setCurrentItem(index);
        smoothScrollToPosition(index);
    }

    /**
     * Replaces the lazily built scroller, and the given instance is retargeted on every later
     * scrollToPage.
     */
    public void setSmoothScroller(LinearSmoothScroller smoothScroller) {
        this.smoothScroller = smoothScroller;
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView != null) {
            return recyclerView;
        }
        throw new IllegalArgumentException("ViewPagerHelper is not attached, please attached first");
    }
}
