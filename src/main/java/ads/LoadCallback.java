/*
 * Receives the result of one app-open load started by AppOpenManager.loadAd. It forwards that
 * result to the caller's callback as LOADED or LOAD_FAILED and logs it through the manager.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.jvm.functions.Function1;

public final class LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    final Function1 callback;
    final AppOpenManager manager;
    final Activity activity;

    LoadCallback(Function1 callback, AppOpenManager manager, Activity activity) {
        this.callback = callback;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Nothing is stored on failure, so the next loadAd call will try again.
        callback.invoke(AppOpenManager.AdState.LOAD_FAILED);
        manager.logEvent(activity, "AppOpen onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        // The ad is stored before the callback runs, so a callback that calls showAd right away
        // finds it loaded.
        AppOpenManager.Companion.setAppOpenAd(appOpenAd);
        callback.invoke(AppOpenManager.AdState.LOADED);
        manager.logEvent(activity, "AppOpen onAdLoaded");
    }
}
