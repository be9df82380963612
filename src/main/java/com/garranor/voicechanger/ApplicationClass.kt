/*
 * Sets up the app's startup services, tracks the activity in front, and shows an app-open ad when
 * the process returns to the foreground. onCreate builds the AppOpenAdManager, sets up the
 * database and registers the activity callbacks. It then attaches ConfigValueListener, which
 * copies remote settings, including openAdId, into AppConfig. The activity callbacks keep
 * currentActivity up to date, and onMoveToForeground hands it to showAdIfAvailable.
 * AppOpenAdManager holds at most one ad, loads one when none is held or the held one has expired,
 * and starts a new load after each dismissal or failed show.
 */
package com.garranor.voicechanger

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.firebase.client.Firebase
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging

import ads.AdFailure
import ads.AdLoadFailure
import ads.AdRequestSpec
import ads.AdsSdk
import ads.FullScreenCallback

import config.AppConfig

import consent.AdConsent

import dex.DexInstaller

import lifecycle.AppLifecycleObserver

import initialization.InitStatus

import java.util.Date

import database.QueryError
import database.ValueChangeListener

class ApplicationClass : Application(), Application.ActivityLifecycleCallbacks, AppLifecycleObserver {

    /**
     * Read by onActivityStarted, so it must be assigned before registerActivityLifecycleCallbacks;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appOpenAdManager: AppOpenAdManager
    /**
     * Set by start and resume, read by onMoveToForeground, and cleared when any activity is
     * destroyed, not only the one stored here.
     */
    private var currentActivity: Activity? = null


    /**
     * Every step below shares one try, so a throw skips the rest; appOpenAdManager is assigned
     * first, since the activity callbacks read it once they are registered.
     */
    override fun onCreate() {
        super.onCreate()
        appOpenAdManager = AppOpenAdManager()
        try{
            Firebase.setAndroidContext(this);
            val firebaseDatabase = FirebaseDatabase.getInstance()
            // Firebase requires this before any other use of the database instance, so it follows
            // getInstance directly.
            firebaseDatabase.setPersistenceEnabled(true)
            FirebaseMessaging.getInstance().w("data")
            registerActivityLifecycleCallbacks(this)
            AdsSdk.initialize(this) { initializationStatus -> onInitComplete(initializationStatus) }
            loadAppConfig()
            ProcessLifecycleOwner.get().lifecycle.a(this)
        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    private fun loadAppConfig() {
        AppConfig.preferences().setEnabled(true)
        // The listener fires asynchronously, so openAdId is filled only after the first snapshot
        // arrives.
        val myDatabaseReference = AppConfig.database()
        myDatabaseReference.addListener(ConfigValueListener())
    }

    /**
     * Copies the remote ad and app settings into [AppConfig]; "aa" stands for an unset value.
     */
    class ConfigValueListener : ValueChangeListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                // Every child writes the same AppConfig fields, so with several children the last
                // one wins; an empty snapshot changes nothing.
                for (ds in dataSnapshot.children) {
                    AppConfig.bannerId =
                        if (ds.child("banner").c()) ds.child("banner").g().toString() else "aa"
                    AppConfig.setRewardedId(if (ds.child("rewarded").c()) ds.child("rewarded").g().toString() else "aa")
                    AppConfig.setInterstitialId(if (ds.child("interstitial").c()) ds.child("interstitial").g().toString() else "aa")
                    AppConfig.setAdmobAppId(if (ds.child("ADMOB_APP_ID").c()) ds.child("ADMOB_APP_ID").g().toString() else "aa")
                    AppConfig.setLatestVersionCode(if (ds.child("appLatestVersionCode").c()) ds.child("appLatestVersionCode").g().toString() else "8")

                    AppConfig.setOpenAdId(if (ds.child("openAd").c()) ds.child("openAd").g().toString() else "aa")

                    // Unlike the fields above, these two have no fallback; any exception jumps to
                    // the catch and skips the remaining children.
                    AppConfig.setAccountLink(ds.child("accountLink").g().toString())
                    AppConfig.setPrivacyPolicy(ds.child("privacy_policy").g().toString())

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * On error AppConfig keeps whatever values it already holds.
         */
        override fun onError(databaseError: QueryError) {

        }
    }

    private fun onInitComplete(initializationStatus: InitStatus) {}
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad is showing, a newly started activity does not replace the one kept for the
        // ad.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Resume sets it without checking, so the guard in onActivityStarted holds only until the
        // next resume.
        currentActivity = activity;
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
       currentActivity = null
    }

    /**
     * Called once per showAd call, whether the ad was dismissed, failed to show, or was not
     * available.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }


    // Shows the app-open ad when the app comes back to the foreground, except over the splash screen.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // An empty task list, a null topActivity or a null consent throws into the catch, and no
        // ad is shown.
        try {
            val mngr = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val taskList = mngr.getRunningTasks(1)
            val componentInfo = taskList[0].topActivity
            componentInfo!!.packageName
            val adConsent = AdConsent.getInstance()
            val consent = adConsent!!.isAdFree()
            // Ads are shown only when isAdFree returns false.
            if (!consent!!) {
                if (taskList[0].topActivity!!.className == "com.garranor.voicechanger.SplashActivity") {
                    return
                }
                currentActivity?.let { appOpenAdManager.showAdIfAvailable(it) }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * isLoadingAd stops overlapping loads, and isShowingAd stops overlapping shows.
     */
    inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        var isShowingAd = false
        private var loadTime: Long = 0

        /**
         * An ad held for four hours or more has expired and is not available.
         */
        private val isAdAvailable: Boolean
            get() = appOpenAd != null && Date().time - loadTime < 4 * 3600000L

        /**
         * Example: an ad loaded at time T is still valid at T+3h, so the call returns early; at
         * T+4h it has expired and a new load starts. A load also needs openAdId to be set.
         */
        fun loadAd(context: Context) {
            if (isLoadingAd || isAdAvailable) {
                return
            }
            if (AppConfig.openAdId != "aa") {
                isLoadingAd = true
                val request: AdRequestSpec = AdRequestSpec.Builder().build()
                // Both callbacks clear isLoadingAd so a later call can retry; only success records
                // loadTime, which starts the four-hour window.
                AppOpenAd.load(context, AppConfig.openAdId, request, 1, object :
                    AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: AdLoadFailure) {
                        isLoadingAd = false
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isLoadingAd = false
                        loadTime = Date().time
                    }
                })
            }
        }

        fun showAdIfAvailable(activity: Activity) {
            // The no-op listener means the caller gets no signal when the ad closes.
            showAd(activity, NoOpShowAdCompleteListener())
        }

        fun showAd(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
            if (isShowingAd) {

                return
            }
            // With no valid ad, completion is reported at once and a load begins, so the first
            // call only loads and a later call shows the ad.
            if (!isAdAvailable) {

                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
                return
            }
            // Both outcomes drop the used ad, clear isShowingAd, notify the listener and preload
            // the next ad.
            appOpenAd!!.setFullScreenContentCallback(object :
                FullScreenCallback() {
                override fun onDismissed() {
                    appOpenAd = null
                    isShowingAd = false
                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onShowFailed(adError: AdFailure) {
                    appOpenAd = null
                    isShowingAd = false
                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onShown() {
                }
            })
            // Set before show() so that activity starts during the ad see it and keep
            // currentActivity unchanged.
            isShowingAd = true
            appOpenAd!!.show(activity)
        }

        inner class NoOpShowAdCompleteListener : OnShowAdCompleteListener {
            override fun onShowAdComplete() {

            }
        }

    }
    override fun attachBaseContext(base: Context) {
        // Android calls attachBaseContext before onCreate, so DexInstaller.install finishes before
        // any step in onCreate.
        super.attachBaseContext(base)
        DexInstaller.install(this)
    }


}
