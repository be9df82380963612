/*
 * Loads, caches and displays one AdMob native ad inside a caller-supplied FrameLayout, and logs a
 * Firebase Analytics event for each ad callback. showNativeAd and loadNativeAd follow the same
 * flow and differ only in the layout they inflate. Each is gated by the loading flag and
 * AdConfig.canShowAds, then either requests a new ad through an AdLoader or, when nativeAd is
 * already cached, binds that ad at once. populateAdView fills the NativeAdView and keeps a
 * persisted display counter that periodically drops the cached ad and starts a fresh load. A click
 * also drops the ad and reloads into the same frame, and every log call reads the companion-level
 * screen name.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.garranor.voicechanger.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import helpers.AdConfig

/**
 * Reached through the companion's shared instance, and its fields are changed from AdMob
 * callbacks, so a later call sees whatever ad those callbacks stored or cleared.
 */
class NativeAdHelper {
    /**
     * The cached ad: when non-null, the show and load calls bind it directly instead of requesting
     * one, and it is cleared on click, on the reload threshold in populateAdView, by destroy, and
     * when canShowAds is false.
     */
    var nativeAd: NativeAd? = null
    /**
     * Set true, together with dismissed, only by onAdClicked; nothing in this class reads either
     * flag or resets it.
     */
    var clicked = false
    var dismissed = false

    /**
     * Set when a loader is built and cleared by the failed, loaded and clicked callbacks, by
     * destroy and by populateAdView's reload; while it is true both entry points return at once,
     * so overlapping requests are dropped, not queued.
     */
    var loading = false


    companion object {
        /**
         * Nullable so that setInstance(null) can drop the helper, after which getInstance builds a
         * new one with no cached ad.
         */
        private var instance: NativeAdHelper? = null
        /**
         * Shared by all instances and set by each show or load call that passes the loading guard;
         * a null argument is stored as the text "null", because toString is called on the nullable
         * value.
         */
        private var screenName = ""

        fun getInstance(): NativeAdHelper? {
            if (instance == null)
                setInstance(NativeAdHelper())
            return instance
        }

        fun getScreenName(): String {
            return screenName
        }

        fun setInstance(instance: NativeAdHelper?) {
            NativeAdHelper.instance = instance
        }
    }


    /**
     * Clears the companion-level name, so every instance's later log values lose their screen
     * prefix until the next show or load call sets it again.
     */
    fun resetScreenName() {
        screenName = ""
    }

    /**
     * The event name is used as the bundle key, and the screen name plus AdConfig.getScreenName() is the value.
     * trim removes the space left when either part is blank. Any exception is printed and
     * swallowed, so logging can never interrupt the ad flow.
     */
    fun logEvent(activity: Activity, contentCallback: String, fromScreen: String) {
        val screenWithFlag: String = "$fromScreen ${AdConfig.getScreenName()}"
        try {
            val bundle = Bundle()
            bundle.putString(
                contentCallback, screenWithFlag.trim()
            )
            val mFirebaseAnalytics: FirebaseAnalytics =
                FirebaseAnalytics.getInstance(activity)
            // Every callback logs under this one event name, so callbacks are told apart only by
            // the bundle key passed as contentCallback.
            mFirebaseAnalytics.logEvent(
                "GoogleNativeAd", bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener receives 0 when AdConfig.canShowAds refuses and 5 when an ad is loaded or bound
     * from the cache; it is not called on load failure, while a request is pending, or when a
     * cached ad exists but frameLayout is null.
     */
    fun showNativeAd(
        activity: Activity,
        frameLayout: FrameLayout? = null,
        screenName: String? = "",
        listener: (Int) -> Unit
    ) {
        // Returns before the screen name is updated, so a call made during a pending request
        // leaves the earlier name in place for that request's log events.
        if (loading)
            return
        NativeAdHelper.screenName = screenName.toString()
        // Inflated on every call, even ones that return early, and captured by the callbacks
        // below, so a later loaded ad is bound into this view.
        val layout =
            activity.layoutInflater.inflate(R.layout.native_ad_show, null) as NativeAdView

        val adPref = AdConfig
        // A refusal also destroys any cached ad, so the next allowed call must fetch a new one.
        if (!adPref.canShowAds(activity)) {
            nativeAd?.destroy()
            nativeAd = null
            loading = false
            listener(0)
            return
        }

        if (nativeAd == null) {
            val adBuilder: AdLoader.Builder? =
                adPref.getNativeAdId()?.let {
                    // forNativeAd stores the delivered ad in the field, and onAdLoaded reads that
                    // field with !!, so it throws if the field is still null at that point.
                    AdLoader.Builder(
                        activity, it
                    )
                        .forNativeAd { nativeAd = it }
                }

            // One listener object handles every callback of this request; the options make video
            // assets start with sound and request multiple images.
            val adLoader: AdLoader? = adBuilder?.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    // Clearing loading lets the next show or load call retry, while the cached ad
                    // stays null.
                    loading = false
                    logEvent(
                        activity,
                        "NativeAd onAdFailedToLoad",
                        getScreenName().trim()
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    loading = false
                    // Runs before the ad is bound, so the caller is notified even when frameLayout
                    // is null and nothing is displayed.
                    listener(5)
                    logEvent(
                        activity,
                        "NativeAd onAdLoaded",
                        getScreenName().trim()
                    )
                    // Show the ad.
                    if (frameLayout != null) {
                        // populateAdView may null the ad and start a reload when its counter hits
                        // the threshold; that load completes later, so the view added below is
                        // shown first and is replaced when the new ad arrives.
                        populateAdView(
                            activity, frameLayout, nativeAd!!, layout, getScreenName()
                        )
                        frameLayout.removeAllViews()
                        frameLayout.addView(layout)
                    }

                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    adPref.setOpenAdSkipped(true)
                    // The clicked ad is dropped and loading is cleared first, so the loadNativeAd
                    // call below passes its guards and requests a replacement into the same
                    // frameLayout, using the load layout and the same listener.
                    nativeAd = null
                    loading = false
                    logEvent(
                        activity,
                        "NativeAd onAdClicked",
                        getScreenName().trim()
                    )
                    clicked = true
                    dismissed = true
                    try {
                        loadNativeAd(activity, frameLayout, getScreenName(), listener)

                    } catch (e: Exception) {
                        // An exception while starting the replacement is shown to the user as a
                        // toast instead of escaping the ad callback.
                        Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            })?.withNativeAdOptions(
                NativeAdOptions.Builder().setVideoOptions(
                    VideoOptions.Builder().setStartMuted(false).build()
                ).setRequestMultipleImages(true).setMediaAspectRatio(2).build()
            )?.build()



            // If getNativeAdId() returns null, the whole chain is null. Nothing is requested
            // and no callback ever runs.
            loading = adLoader != null
            adLoader?.loadAd(AdRequest.Builder().build())

        } else {
            // With a cached ad but no frame, this branch does nothing: no listener call and no log
            // event.
            if (frameLayout != null) {
                listener(5)
                populateAdView(
                    activity, frameLayout, nativeAd!!, layout, NativeAdHelper.screenName
                )
                frameLayout.removeAllViews()
                frameLayout.addView(layout)

                // "ElseShow" marks a display from the cache rather than one that follows a fresh
                // load.
                logEvent(
                    activity,
                    "ElseShow",
                    NativeAdHelper.screenName.trim()
                )

            }
        }
    }
    /**
     * Same flow as showNativeAd but inflates native_ad_load; it is also the entry point for every
     * reload, from onAdClicked in both methods and from populateAdView's counter.
     */
    fun loadNativeAd(
        activity: Activity,
        frameLayout: FrameLayout? = null,
        screenName: String? = "",
        listener: (Int) -> Unit
    ) {
        if (loading)
            return
            // The if above covers only the return, so this assignment runs on every call that
            // passes the loading guard.
            NativeAdHelper.screenName = screenName.toString()
        val layout =
            activity.layoutInflater.inflate(R.layout.native_ad_load, null) as NativeAdView

        val adPref = AdConfig
        if (!adPref.canShowAds(activity)) {
            nativeAd?.destroy()
            nativeAd = null
            loading = false
            listener(0)
            return
        }


        if (nativeAd == null) {
            val adBuilder: AdLoader.Builder? =
                adPref.getNativeAdId()?.let {
                    AdLoader.Builder(
                        activity, it
                    )
                        .forNativeAd { nativeAd = it }
                }

            val adLoader: AdLoader? = adBuilder?.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    loading = false
                    logEvent(
                        activity,
                        "NativeAd onAdFailedToLoad",
                        getScreenName().trim()
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    loading = false
                    listener(5)
                    logEvent(
                        activity,
                        "NativeAd onAdLoaded",
                        getScreenName().trim()
                    )
                    // Show the ad.
                    if (frameLayout != null) {
                        populateAdView(
                            activity, frameLayout, nativeAd!!, layout, getScreenName()
                        )
                        frameLayout.removeAllViews()
                        frameLayout.addView(layout)
                    }

                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    adPref.setOpenAdSkipped(true)
                    nativeAd = null
                    loading = false
                    logEvent(
                        activity,
                        "NativeAd onAdClicked",
                        getScreenName().trim()
                    )
                    clicked = true
                    dismissed = true
                    try {
                        // The reload calls this same method again, which builds a fresh listener
                        // object that handles the next ad's callbacks in the same way.
                        loadNativeAd(activity, frameLayout, getScreenName(), listener)

                    } catch (e: Exception) {
                        Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            })?.withNativeAdOptions(
                NativeAdOptions.Builder().setVideoOptions(
                    VideoOptions.Builder().setStartMuted(false).build()
                ).setRequestMultipleImages(true).setMediaAspectRatio(2).build()
            )?.build()



            loading = adLoader != null
            adLoader?.loadAd(AdRequest.Builder().build())

        } else {
            if (frameLayout != null) {
                listener(5)
                populateAdView(
                    activity, frameLayout, nativeAd!!, layout, NativeAdHelper.screenName
                )
                frameLayout.removeAllViews()
                frameLayout.addView(layout)

                logEvent(
                    activity,
                    "ElseShow",
                    NativeAdHelper.screenName.trim()
                )

            }

        }
    }

    /**
     * Always clears the shared screen name, but resets loading only when an ad is cached, so a
     * request still in flight keeps the guard set and its later onAdLoaded can still fill the
     * frame it captured.
     */
    fun destroy() {
        try {
            resetScreenName()
            if (nativeAd != null) {
                try {
                     loading = false
                    nativeAd?.destroy()
                    nativeAd = null
                } catch (exp: java.lang.Exception) {
                    exp.printStackTrace()
                }
            }
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Makes the given ad the cached one, binds each asset view by id, fills or hides it, registers
     * the ad with setNativeAd, then updates the display counter.
     */
    fun populateAdView(
        activity: Activity, frameLayout: FrameLayout, nativeAd: NativeAd, adView: NativeAdView, screenName: String?
    ) {
        this.nativeAd = nativeAd
        adView.let { view ->
            view.mediaView = view.findViewById(R.id.ad_media)
            view.headlineView = view.findViewById<View?>(R.id.ad_headline)
            view.bodyView = view.findViewById<View?>(R.id.ad_body)
            view.callToActionView = view.findViewById<View?>(R.id.ad_call_to_action)
            view.iconView = view.findViewById<View?>(R.id.ad_app_icon)
            view.priceView = view.findViewById<View?>(R.id.ad_price)
            view.starRatingView = view.findViewById<View?>(R.id.ad_stars)
            view.advertiserView = view.findViewById<View?>(R.id.ad_advertiser)

            (view.headlineView as TextView).text = nativeAd.headline
            if (nativeAd.mediaContent != null && view.mediaView != null) view.mediaView?.mediaContent = nativeAd.mediaContent
            // Missing body, icon and rating use GONE and give up their space, while missing call
            // to action, price and advertiser use INVISIBLE and keep it.
            if (nativeAd.body == null && view.bodyView != null) view.bodyView?.visibility = View.GONE
            else {
                if (view.bodyView != null) {
                    view.bodyView?.visibility = View.VISIBLE
                    (view.bodyView as (TextView)).text = nativeAd.body
                }
            }
            if (nativeAd.callToAction == null && view.callToActionView != null) view.callToActionView?.visibility =
                View.INVISIBLE
            else {
                if (view.callToActionView != null) {
                    view.callToActionView?.visibility = View.VISIBLE
                    (view.callToActionView as (TextView)).text = nativeAd.callToAction
                }
            }
            if (nativeAd.icon == null && view.iconView != null) view.iconView?.visibility = View.GONE
            else {
                if (view.iconView != null) {
                    (view.iconView as (ImageView)).setImageDrawable(
                        nativeAd.icon!!.drawable
                    )
                    view.iconView?.visibility = View.VISIBLE
                }
            }
            if (nativeAd.price == null && view.priceView != null) view.priceView?.visibility =
                View.INVISIBLE
            else {
                if (view.priceView != null) {
                    view.priceView?.visibility = View.VISIBLE
                    (view.priceView as (TextView)).text = nativeAd.price
                }
            }
            // Whatever the price branch above set, the price view always ends up GONE here.
            if (view.priceView != null) view.priceView?.visibility = View.GONE
            if (view.storeView != null) view.storeView?.visibility = View.GONE
            if (nativeAd.starRating == null && view.starRatingView != null) view.starRatingView?.visibility =
                View.GONE
            else {
                // starRating is converted to a float for the RatingBar, and the !! is reached only
                // when the rating is non-null or the view is absent.
                if (view.starRatingView != null) {
                    (view.starRatingView as (RatingBar)).rating =
                        nativeAd.starRating!!.toFloat()
                    view.starRatingView?.visibility = View.VISIBLE
                }
            }
            if (nativeAd.advertiser == null && view.advertiserView != null) view.advertiserView?.visibility = View.INVISIBLE
            else {
                if (view.advertiserView != null) {
                    (view.advertiserView as (TextView)).text = nativeAd.advertiser
                    view.advertiserView?.visibility = View.VISIBLE
                }
            }
            // Registering the ad with the view lets the SDK track its clicks and impressions, so
            // it comes after all asset views are assigned.
            view.setNativeAd(nativeAd)

            // Count impressions and load a fresh ad once the count reaches five
            val sharedPreferences: SharedPreferences =
                activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
            // The counter is stored app-wide in the MyPreferences file, so displays on every
            // screen advance the same count.
            val editor: SharedPreferences.Editor = sharedPreferences.edit()

            // Get the current show count
            var showCount: Int = sharedPreferences.getInt("showTime", 0)

            // Increment the show count, wrapping back to 0 after 5
            if (showCount == 5) {
                editor.putInt("showTime", 0)
            } else {
                editor.putInt("showTime", showCount + 1)
            }

            // Save the changes to the shared preferences
            editor.apply()


            // apply updates the in-memory preferences at once, so this read sees the value just
            // written. Trace: a stored 4 becomes 5 and triggers the reload, and a stored 5 becomes
            // 0, so one populate in every six reloads.
            if (sharedPreferences.getInt("showTime", 0) == 5) {
                // Nulling the cache makes loadNativeAd request a new ad instead of rebinding this
                // one, and clearing loading lets its guard pass.
                this.nativeAd = null
                loading = false
                // Passes the same frameLayout with an empty listener, so the fresh ad replaces
                // this one in the frame without notifying the original caller.
                loadNativeAd(activity, frameLayout, getScreenName()) { }
            }
        }
    }
}
