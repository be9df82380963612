/*
 * Runnable that captures the arguments of an app-open ad load and, when run, passes them to a new
 * zp and calls its a(). The request reaches zp as adRequest.a() rather than as the AdRequest
 * itself. An IllegalStateException thrown there is caught and handed, with the label
 * "AppOpenAd.load", to cc0.c(context).a.
 */
package app.load;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.core.cc0;
import ads.core.zp;

public final class AppOpenLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final int maxRetries;
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenLoadTask(Context context, String adUnitId, AdRequest adRequest, int maxRetries, AppOpenAd.AppOpenAdLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.maxRetries = maxRetries;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequest adRequest = this.adRequest;
        int maxRetries = this.maxRetries;
        AppOpenAd.AppOpenAdLoadCallback loadCallback = this.loadCallback;
        try {
            new zp(context, adUnitId, adRequest.a(), maxRetries, loadCallback).a();
        } catch (IllegalStateException e) {
            cc0.c(context).a(e, "AppOpenAd.load");
        }
    }
}
