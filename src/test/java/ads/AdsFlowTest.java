package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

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
        AdConfig.Companion.setAdsCounting(2);
        AdConfig.Companion.setInterstitialAdId("interstitial-1");
        AdConfig.bannerAdId = "aa";
        InterstitialManager.Companion.setInterstitialAd(null);
        InterstitialManager.Companion.setInstance(null);
    }

    @After
    public void restore() {
        AdConfig.Companion.setAdsCounting(10);
        AdConfig.Companion.setInterstitialAdId("aa");
        AdConfig.bannerAdId = "aa";
    }

    @Test
    public void interstitialDismissesBelowThresholdAndFailsOnNoFillAtIt() {
        AtomicInteger dismissed = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        InterstitialManager manager = InterstitialManager.Companion.getOrCreateInstance();

        for (int i = 0; i < 2; i++) {
            manager.showInterstitial(activity, false, false, "test",
                    () -> count(dismissed), () -> Unit.INSTANCE, () -> count(failed));
            assertEquals(i + 1, dismissed.get());
        }
        manager.showInterstitial(activity, false, false, "test",
                () -> count(dismissed), () -> Unit.INSTANCE, () -> count(failed));

        long end = System.currentTimeMillis() + 5000;
        while (failed.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertEquals(1, failed.get());
        assertEquals(2, dismissed.get());
        assertEquals(3, AdConfig.Companion.getCount("count", activity));
    }

    @Test
    public void bannerNeedsAnIdAndANetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        FrameLayout container = new FrameLayout(activity);

        new BannerAdLoader().loadBanner(activity, container);
        assertEquals(0, container.getChildCount());

        AdConfig.bannerAdId = "banner-1";
        new BannerAdLoader().loadBanner(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        FrameLayout offline = new FrameLayout(activity);
        new BannerAdLoader().loadBanner(activity, offline);
        assertEquals(0, offline.getChildCount());
    }

    private static Unit count(AtomicInteger counter) {
        counter.incrementAndGet();
        return Unit.INSTANCE;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
