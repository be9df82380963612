/*
 * Adds an adaptive anchored banner to a given FrameLayout and logs its click, load and
 * load-failure events to Firebase Analytics under "GoogleBannerAds". loadBanner first checks the
 * ad unit id and AdConfig.canShowAds, then sizes the banner with createAdSize from the container's
 * width, adds the view to the container, and requests an ad.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

import helpers.AdConfig;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdLoader {
    /**
     * Converts a pixel width to density-independent pixels for the SDK's adaptive size. For
     * example, a 1080 px container at density 2.625 gives 1080 / 2.625 = 411.4, which truncates to
     * 411 dp.
     */
    private final AdSize createAdSize(Activity activity, FrameLayout frameLayout) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float density = metrics.density;
        Float width = frameLayout != null ? Float.valueOf(frameLayout.getWidth()) : null;
        // A container that has no width yet falls back to the screen width.
        if (Intrinsics.areEqual(width, 0.0f)) {
            width = Float.valueOf(metrics.widthPixels);
        }
        Integer widthDp = width != null ? Integer.valueOf((int) (width.floatValue() / density)) : null;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp.intValue());
    }

    /**
     * The event key is the given label and its value is AdConfig's screen name; any exception is
     * printed and swallowed.
     */
    private final void logEvent(Context context, String str) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(str, AdConfig.Companion.getScreenName());
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.logEvent("GoogleBannerAds", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBanner(final Activity context, FrameLayout view) {
        String adUnitId = AdConfig.bannerAdId;
        // If the ad unit id is "aa" or canShowAds returns false, nothing is added to the
        // container and no request is made.
        if (Intrinsics.areEqual(adUnitId, "aa") || !AdConfig.Companion.canShowAds(context)) {
            return;
        }

        BaseAdView adView = new AdView(context);
        // The size must be set before the ad unit and before loading, since it depends on the
        // container's current width.
        adView.setAdSize(createAdSize(context, view));
        adView.setAdUnitId(adUnitId);
        view.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The listener only logs events; nothing else reacts to a banner that loads or fails to
        // load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logEvent(context, "Banner onAdClicked");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError p0) {
                super.onAdFailedToLoad(p0);
                logEvent(context, "Banner onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logEvent(context, "Banner onAdLoaded");
            }
        });

    }
}
