package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tuiplayer.core.LicenseChecker;
import com.tencent.qcloud.tuiplayer.core.TUIPlayerConfig;
import com.tencent.qcloud.tuiplayer.core.TUIPlayerCore;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVodLayer;
import com.tencent.qcloud.tuiplayer.shortvideo.api.data.TUIShortVideoDataManager;
import com.tencent.qcloud.tuiplayer.shortvideo.pager.ViewPagerHelper;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoListener;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for 012_shortvideo: an activity with the feed and three sources, a title layer on each page, a
 * page change and an edit; prints what the feed reports. The licence check refuses, so nothing is played.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoStart {

    /**
     * The .invalid domain is reserved and never resolves, so no media can be fetched from these
     * URLs.
     */
    private static TUIVideoSource source(String name) {
        TUIVideoSource source = new TUIVideoSource();
        source.videoURL = "https://media.invalid/" + name + ".mp4";
        return source;
    }

    private static void idle() {
        // Advancing the paused main looper by one second runs the tasks due in that time. It is
        // called after each change so page callbacks finish before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TUIPlayerConfig config = new TUIPlayerConfig();
        config.licenseUrl = "https://licence.invalid/player.licence";
        config.licenseKey = "host-key";
        TUIPlayerCore.init(activity, config);
        System.out.println("licence authorised: " + LicenseChecker.isAuthorized());

        // The feed is made the content view so it is attached, measured and laid out. A ViewPager2
        // creates pages only then.
        TUIShortVideoView feed = new TUIShortVideoView(activity);
        activity.setContentView(feed);
        // The listener is set before setModels, so onCreateItemLayer runs for every page that is
        // created.
        feed.setListener(new TUIShortVideoListener() {
            public void onCreateItemLayer(TUILayerManger layerManger, int viewType) {
                layerManger.addLayer(new TitleLayer());
            }

            public void onPageChanged(int index, TUIVideoSource source) {
                System.out.println("page " + index + ": " + source.videoURL);
            }

            public void onNetStatus(TUIVideoSource source, Bundle bundle) {
                System.out.println("net status of " + source.videoURL + ": " + bundle);
            }
        });
        List<TUIVideoSource> sources = new ArrayList<>();
        sources.add(source("a"));
        sources.add(source("b"));
        sources.add(source("c"));
        feed.setModels(sources);
        idle();

        // This relies on the ViewPager2 being the feed's first child. Any other first child makes
        // the cast throw.
        new ViewPagerHelper((ViewPager2) feed.getChildAt(0)).scrollToPage(1);
        idle();
        TUIShortVideoDataManager data = feed.getDataManager();
        // Index 1 is the page just scrolled to, so the current page's source is the one replaced.
        data.replaceData(source("b2"), 1);
        idle();
        System.out.println("pages: " + data.getCurrentDataCount() + ", current: " + data.getCurrentIndex()
                + ", playing: " + data.getCurrentModel());
        feed.release();
    }

    /** Shows the page's source over the video. */
    static class TitleLayer extends TUIVodLayer {
        @Override
        public View createView(ViewGroup container) {
            return new TextView(container.getContext());
        }

        /**
         * The cast relies on getView returning the TextView made in createView.
         */
        @Override
        public void onBindData(TUIVideoSource source) {
            ((TextView) getView()).setText(source.videoURL);
        }

        @Override
        public String tag() {
            return "title";
        }
    }
}
