/*
 * Tests the ad helpers under Robolectric: interstitial counting against the AdConfig threshold,
 * banner loading that needs an ad id and a network, and native ads that need a network. setUp
 * lowers the threshold to 2 and nulls the interstitial manager's companion ad and instance, so
 * each test starts with a newly built manager. restore puts the shared AdConfig values back,
 * because they are static and would otherwise reach later tests. Network state comes from
 * Robolectric's ConnectivityManager shadow, which online() fills in.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import helpers.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a threshold of 2, the third showInterstitial call in the first test is the one that
        // reaches it.
        AdConfig.Companion.setAdsCounting(2);
        AdConfig.Companion.setInterstitialAdId("interstitial-1");
        AdConfig.bannerAdId = "aa";
        // Companion state lives as long as the JVM. Nulling both the ad and the instance makes
        // getOrCreateInstance build a new manager for this test.
        InterstitialManager.Companion.setInterstitialAd(null);
        InterstitialManager.Companion.setInstance(null);
    }

    @After
    public void restore() {
        // These values are static, so they are reset here to keep this class's ids and threshold
        // away from later tests.
        AdConfig.Companion.setAdsCounting(10);
        AdConfig.Companion.setInterstitialAdId("aa");
        AdConfig.bannerAdId = "aa";
        AdConfig.Companion.setNativeAdId("aa");
    }

    @Test
    public void interstitialDismissesBelowThresholdAndFailsOnNoFillAtIt() {
        AtomicInteger dismissed = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        InterstitialManager manager = InterstitialManager.Companion.getOrCreateInstance();

        // The first two calls stay below the threshold and must dismiss at once. The count is
        // checked right after each call, without running the looper.
        for (int i = 0; i < 2; i++) {
            manager.showInterstitial(activity, false, false, "test",
                    () -> count(dismissed), () -> Unit.INSTANCE, () -> count(failed));
            assertEquals(i + 1, dismissed.get());
        }
        // The third call reaches the threshold and tries a real load of "interstitial-1". Under
        // Robolectric no ad fills it, so the failure callback is expected instead of the dismiss
        // one.
        manager.showInterstitial(activity, false, false, "test",
                () -> count(dismissed), () -> Unit.INSTANCE, () -> count(failed));

        // The failure arrives later. The loop advances the main looper 50 ms of virtual time per
        // step, with a short real sleep between steps, for up to 5 s of wall-clock time.
        long end = System.currentTimeMillis() + 5000;
        while (failed.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertEquals(1, failed.get());
        assertEquals(2, dismissed.get());
        // The stored "count" grows on every call, the failing one included, so three calls give 3.
        assertEquals(3, AdConfig.Companion.getCount("count", activity));
    }

    @Test
    public void bannerNeedsAnIdAndANetwork() {
        ConnectivityManager connectivity = online();
        FrameLayout container = new FrameLayout(activity);

        // The id is still "aa" from setUp, and no view is added even though the device is online.
        new BannerAdLoader().loadBanner(activity, container);
        assertEquals(0, container.getChildCount());

        AdConfig.bannerAdId = "banner-1";
        new BannerAdLoader().loadBanner(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        // Clearing the active network info takes the device offline. A fresh container then shows
        // that no AdView is added, even with a valid id.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FrameLayout offline = new FrameLayout(activity);
        new BannerAdLoader().loadBanner(activity, offline);
        assertEquals(0, offline.getChildCount());
    }

    @Test
    public void nativeAdsStayOffWhileOfflineAndLoadOneAtATime() {
        AdConfig.Companion.setNativeAdId("native-1");
        NativeAdHelper helper = new NativeAdHelper();
        List<Integer> heard = new ArrayList<>();
        FrameLayout frame = new FrameLayout(activity);
        // A loaded ad is set first, so the check does not depend on an ad being missing. Offline,
        // both show and load report code 0, attach nothing and start no load.
        helper.setNativeAd(new BlankAd());

        Function1<Integer, Unit> hear = code -> { heard.add(code); return Unit.INSTANCE; };
        helper.showNativeAd(activity, frame, "Home", hear);
        helper.loadNativeAd(activity, frame, "Home", hear);
        assertEquals(Arrays.asList(0, 0), heard);
        assertEquals(0, frame.getChildCount());
        assertFalse(helper.getLoading());

        // Once online, loadNativeAd sets loading to true at once. It only drops back to false
        // after the queued main-looper work has run.
        online();
        helper.loadNativeAd(activity, frame, "Home", code -> Unit.INSTANCE);
        assertTrue(helper.getLoading());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.getLoading());
    }

    /**
     * Gives the active network the internet capability through the ConnectivityManager shadow. It
     * returns the manager so a test can take the network away again.
     */
    private ConnectivityManager online() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        return connectivity;
    }

    /** A loaded native ad with no assets. */
    private static final class BlankAd extends NativeAd {
        @Override public void destroy() { }
        @Override public String getAdvertiser() { return null; }
        @Override public String getBody() { return null; }
        @Override public String getCallToAction() { return null; }
        @Override public String getHeadline() { return null; }
        @Override public Image getIcon() { return null; }
        @Override public MediaContent getMediaContent() { return null; }
        @Override public String getPrice() { return null; }
        @Override public Double getStarRating() { return null; }
    }

    /**
     * Adapts a counter to the Kotlin callback shape, which must return Unit.
     */
    private static Unit count(AtomicInteger counter) {
        counter.incrementAndGet();
        return Unit.INSTANCE;
    }

    /**
     * A short real-time pause between looper steps lets background threads make progress. An
     * interrupt is flagged again rather than swallowed.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
