/*
 * Keeps at most one app-open ad at a time in a static field, loads it through the Google Mobile
 * Ads SDK and shows it, reporting each stage to the caller's callback as an AdState and to
 * Firebase Analytics. loadAd starts a request whose LoadCallback stores the ad through
 * Companion.setAppOpenAd. showAd attaches a full-screen callback and shows the stored ad; when the
 * ad is dismissed or fails to show, it clears the field and starts a fresh load with a no-op
 * callback. Because the ad field is static, every manager instance sees the same ad.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import helpers.AdConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppOpenManager {

    private static AppOpenManager instance;

    /**
     * Null means no ad is ready. LoadCallback sets it, and showAd clears it once the ad is
     * dismissed or fails to show.
     */
    private static AppOpenAd appOpenAd;

    /**
     * Replaced on each load request that gets past the isAdLoaded check.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * LoadCallback reports LOADED and LOAD_FAILED, the full-screen callback in showAd reports
     * SHOW, DISMISS and FAILED, and showAd reports ERROR when it is called with no ad stored.
     */
    public enum AdState {

        DISMISS,
        FAILED,
        LOADED,
        LOAD_FAILED,
        SHOW,
        ERROR

    }

    private AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * Only tests for a stored ad, so any non-null ad counts as ready.
     */
    private boolean isAdLoaded() {
        return (appOpenAd != null);
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Every event is named "openApp". The str argument is the bundle key and AdConfig's screen
     * name is its value. Any exception is printed and never rethrown, so logging cannot break the
     * ad flow.
     */
    public final void logEvent(Activity activity, String str) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(str, AdConfig.Companion.getScreenName());
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            analytics.logEvent("openApp", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Bit 2 of the mask means no callback was given; a no-op callback is used instead.
    public static void loadAdWithDefault(AppOpenManager manager, Activity activity, Function1 callback, int mask, Object marker) {
        // Other mask bits are ignored: mask 2 with a null callback passes NoOpCallback.INSTANCE,
        // while mask 0 passes the callback unchanged, even when it is null.
        manager.loadAd(activity, (mask & 2) != 0 ? NoOpCallback.INSTANCE : callback);
    }

    /**
     * Returns at once, without invoking the callback, when an ad is already stored; otherwise the
     * callback later receives LOADED or LOAD_FAILED from LoadCallback.
     */
    public final void loadAd(Activity activity, Function1 callback) {
        if (isAdLoaded()) {
            return;
        }
        this.loadCallback = new LoadCallback(callback, this, activity);
        AdRequest request = createAdRequest();
        AppOpenAd.load(activity, AdConfig.Companion.getOpenAdId(), request, 1, this.loadCallback);
    }

    public final void showAd(final Activity context, final Function1 appOpenAdCallback) {
        if (isAdLoaded()) {
            try {
                FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        logEvent(context, "AppOpen onAdFailedToShowFullScreenContent");
                        appOpenAdCallback.invoke(AdState.FAILED);
                        // Cleared before the reload, because loadAd returns early while an ad is
                        // still stored, so the new request would never start.
                        AppOpenManager.appOpenAd = null;
                        loadAdWithDefault(AppOpenManager.this, context, null, 2, null);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Same ordering as the failure path: clearing first lets the reload below
                        // actually request a new ad.
                        AppOpenManager.appOpenAd = null;
                        logEvent(context, "AppOpen onAdDismissedFullScreenContent");
                        appOpenAdCallback.invoke(AdState.DISMISS);
                        loadAdWithDefault(AppOpenManager.this, context, null, 2, null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        appOpenAdCallback.invoke(AdState.SHOW);
                        logEvent(context, "AppOpen onAdShowedFullScreenContent");
                    }
                };
                if (appOpenAd != null) {
                    appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                    appOpenAd.show(context);
                }
            } catch (Exception e) {
                // An exception thrown while setting up or showing is only printed, and the
                // caller's callback gets no state for it.
                e.printStackTrace();
            }
        } else {
            // No ad is ready, so the caller gets ERROR at once and a load starts for the next
            // attempt.
            logEvent(context, "AppOpen onAdFailedToShowFullScreenContent");
            appOpenAdCallback.invoke(AdState.ERROR);
            loadAdWithDefault(this, context, null, 2, null);
        }

    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the manager on first use and hands back the same stored one afterwards.
         */
        public final AppOpenManager getInstance() {
            if (AppOpenManager.currentInstance() == null) {
                setInstance(new AppOpenManager());
            }
            return AppOpenManager.currentInstance();
        }

        public final void setInstance(AppOpenManager appOpenAdManager) {
            AppOpenManager.storeInstance(appOpenAdManager);
        }

        public final void setAppOpenAd(AppOpenAd appOpenAd) {
            AppOpenManager.storeAppOpenAd(appOpenAd);
        }


    }

    /**
     * Static accessors that let Companion read and replace the shared instance and ad.
     */
    public static final AppOpenManager currentInstance() {
        return instance;
    }

    public static final void storeInstance(AppOpenManager appOpenAdManager) {
        instance = appOpenAdManager;
    }

    public static final void storeAppOpenAd(AppOpenAd appOpenAd) {
        AppOpenManager.appOpenAd = appOpenAd;
    }
}
