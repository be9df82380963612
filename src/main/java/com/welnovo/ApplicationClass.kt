/*
 * Application entry point that sets up Firebase, the ads SDK and the remote ad settings, then
 * tracks the foreground activity. Activity lifecycle callbacks keep currentActivity and the
 * AdConfig screen name up to date. When the app returns to the foreground, the process lifecycle
 * observer shows an app open ad on currentActivity, unless AdConfig asks to skip it once.
 */
package com.welnovo

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.firebase.client.Firebase
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.FirebaseDatabase

import com.google.android.gms.ads.initialization.InitializationStatus

import helpers.AdConfig

import ads.AppOpenManager

import androidx.lifecycle.LifecycleObserver

class ApplicationClass : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set by most activity callbacks and cleared when any activity is destroyed, so it can be null
     * while another activity is still visible.
     */
    private var currentActivity: Activity? = null

    companion object {

        private fun onAdsInitialized(status: InitializationStatus) {
        }
    }

    /**
     * Keeps the root node cached locally and registers RemoteConfigListener on the ads node, which
     * rewrites AdConfig on every change.
     */
    private fun configureAds() {
        AdConfig.getRootReference().keepSynced(true)
        AdConfig.getAdsReference().addValueEventListener(RemoteConfigListener())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run before any class outside the main dex is loaded.
        MultiDex.install(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        try {
            // The screen name is the last segment of localClassName, e.g. activity.MainActivity
            // gives MainActivity; for the ad SDK's AdActivity the previous name is kept, so ad
            // screens never replace it.
            val currentActivityName: String =
                if (activity.localClassName.substringAfterLast(".") == "AdActivity") {
                    AdConfig.getScreenName()
                } else {
                    currentActivity!!.localClassName.substringAfterLast(".")
                }
            AdConfig.setScreenName(currentActivityName)
        } catch (e: Exception) {
            e.message
        }

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    /**
     * Repeats the naming done in onActivityCreated, so returning to an activity makes it the
     * current screen again.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        try {
            val currentActivityName: String =
                if (activity.localClassName.substringAfterLast(".") == "AdActivity"
                ) {
                    AdConfig.getScreenName()
                } else {
                    currentActivity!!.localClassName.substringAfterLast(".")
                }
            AdConfig.setScreenName(currentActivityName)
        } catch (e: Exception) {
            e.message
        }

    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    override fun onCreate() {
        super.onCreate()
        try {
            Firebase.setAndroidContext(this)
            // Persistence must be enabled before the database instance is used anywhere else; all
            // steps share one try, so a failure here also skips callback registration, ads setup
            // and the foreground observer.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)

            registerActivityLifecycleCallbacks(this)

            MobileAds.initialize(
                this
            ) { status ->
                onAdsInitialized(status)
            }

            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            configureAds()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on every process ON_START, including the first launch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        try {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Only the top task is read; its top activity decides whether an open ad may appear.
            val taskInfo = am.getRunningTasks(1)
            // fails early when the task has no top activity
            taskInfo[0].topActivity!!.className
            if (!AdConfig.isOpenAdSkipped()) {
                // No open ad is shown over the splash screen or over the ad SDK's own activity;
                // the state callback's branches take no action.
                if (taskInfo[0].topActivity!!.className == "com.garranor.voicechanger.activity.SplashActivity") {
                } else if (taskInfo[0].topActivity!!.className == "com.google.android.gms.ads.AdActivity") {
                } else {

                    val appOpenManager = with(AppOpenManager.Companion) { getInstance() }
                    if (appOpenManager != null && currentActivity != null) {
                        appOpenManager.showAd(currentActivity!!) { state ->
                            when (state) {
                                AppOpenManager.AdState.DISMISS -> {
                                }
                                AppOpenManager.AdState.FAILED -> {
                                }
                                AppOpenManager.AdState.ERROR -> {
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }

            // The skip flag is one-shot: it suppresses one foreground ad and is then cleared.
            if (AdConfig.isOpenAdSkipped()) {
                AdConfig.setOpenAdSkipped(false)
            }

        } catch (e: Exception) {
            e.message
        }

    }
}
