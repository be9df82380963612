/*
 * Loads and shows full-screen interstitial ads through the Google Mobile Ads SDK and reports each
 * ad stage to Firebase Analytics. One loaded ad is held in the companion object, so every manager
 * instance shares it, while getOrCreateInstance hands out a single lazily made manager.
 * showInterstitial is the entry point: it checks a stored counter against AdConfig's threshold,
 * asks showAd for the cached ad, optionally shows a brief progress dialog, then attaches callbacks
 * and shows the ad. showAd returns whatever ad is cached and, when none is, starts loadAd, whose
 * callback fills the shared slot later; the show callbacks empty that slot and call showAd again
 * to load the next ad.
 */
package ads

import android.app.Activity
import android.os.Bundle
import com.garranor.voicechanger.R
import app.audio.ProgressDialog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import helpers.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InterstitialManager {
    /**
     * Set true by showAd when it starts a load; no load callback clears it, so only setLoading or
     * showAd finding a cached ad turns it back off.
     */
    private var isLoading: Boolean? = false
    private var dialog: ProgressDialog? = null
    private var isShowing: Boolean? = false

    fun getDialog(): ProgressDialog? {
        return dialog
    }


    private fun loadAd(context: Activity, fromScreen: String?) {
        // A request is made only when AdConfig allows ads and the configured unit id differs from
        // the literal "aa"; an ad already cached in the shared slot also prevents a second
        // request.
        if (AdConfig.canShowAds(context) && AdConfig.getInterstitialAdId() != "aa") {
            if (interstitialAd != null) {
                return
            }
            val adRequest = AdRequest.Builder().build()

            val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    fromScreen?.let {
                        logEvent(context, "Interstitial onAdFailedToLoad", it)
                    }
                    // A failed load leaves the slot null, so the next showAd call starts another
                    // request once isLoading is cleared.
                    setInterstitialAd(null)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    fromScreen?.let {
                        logEvent(context, "Interstitial onAdLoaded", it)
                    }
                    setInterstitialAd(ad)
                }
            }

            InterstitialAd.load(
                context,
                AdConfig.getInterstitialAdId(),
                adRequest,
                interstitialAdLoadCallback
            )
        }
    }

    /**
     * Sends a GoogleInterstitialAd event whose single parameter key is the callback label and
     * whose value is fromScreen joined to AdConfig's screen name with a space, then trimmed; any
     * exception from Firebase or AdConfig is printed and swallowed, so logging never stops the ad
     * flow.
     */
    fun logEvent(activity: Activity, contentCallback: String, fromScreen: String) {
        try {
            val params = Bundle()
            params.putString(
                contentCallback, (
                    fromScreen + " " + AdConfig.getScreenName()
                ).trim()
            )

            FirebaseAnalytics.getInstance(activity).logEvent(
                "GoogleInterstitialAd",
                params
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached ad without consuming it, since the show callbacks clear the slot. With
     * nothing cached it starts one load and returns null, and while that load is flagged as in
     * progress further calls just return null.
     */
    fun showAd(context: Activity, fromScreen: String? = ""): InterstitialAd? {
        val ad = interstitialAd // Store the current ad reference
        if (ad != null) {
            isLoading = false; // As an ad is already loaded, no need to load more:
        } else {
            // Load new ad if not already loading
            if (isLoading == true) {
                return null
            } else {
                isLoading = true;
                // Start loading a new ad
                loadAd(context, fromScreen)
            }
        }
        return ad // Return the ad (non-null if available, null otherwise)
    }


    companion object {
        /**
         * Static, so a loaded ad outlives any single manager instance and activity.
         */
        private var interstitialAd: InterstitialAd? = null
        private var instance: InterstitialManager? = null

        /**
         * Creates the manager on the first call; later calls return the same object unless
         * setInstance replaces it.
         */
        fun getOrCreateInstance(): InterstitialManager? {
            if (instance == null) {
                setInstance(InterstitialManager())
            }
            return instance
        }


        fun getInterstitialAd(): InterstitialAd? {
            return interstitialAd
        }

        fun setInstance(instance: InterstitialManager?) {
            this.instance = instance
        }

        fun setInterstitialAd(ad: InterstitialAd?) {
            interstitialAd = ad
        }
    }

    fun setShowing(showing: Boolean?) {
        isShowing = showing
    }

    fun setDialog(dialog: ProgressDialog?) {
        this.dialog = dialog
    }

    fun setLoading(loading: Boolean?) {
        isLoading = loading
    }

    fun showInterstitial(
        context: Activity,
        isPremium: Boolean?,
        isDialogNeed: Boolean?,
        from: String?,
        onDismiss: () -> Unit,
        onAdShowed: () -> Unit,
        onAdFailed: () -> Unit
    ) {
        // Gate: with a threshold of 3 and a stored count of 1, a non-premium call runs onDismiss,
        // raises the count to 2 and shows nothing. Once the count reaches 3, or for a premium
        // caller, execution falls through. isPremium is force-unwrapped, so it must be non-null
        // whenever the gate is entered.
        if (AdConfig.getCount("count", context) < AdConfig.getAdsCounting()) {
            if (isPremium!!) {

            } else {
                onDismiss()
                AdConfig.incrementCount(context)
                return
            }
        }
        AdConfig.incrementCount(context)
        // Work is switched to the main thread because the dialog and the SDK's show call touch the
        // UI; GlobalScope ties the coroutine to no activity lifecycle.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Clearing the flag first means the following showAd call starts a fresh load when
                // nothing is cached, even if an earlier load is still flagged.
                setLoading(false)
                val ad =
                    getOrCreateInstance()?.showAd(context, from) ?: run {
                        // With no cached ad, the caller is told the show failed and the failure is
                        // logged under the same label the SDK callback uses. The coroutine then
                        // ends without showing anything.
                        onAdFailed()
                        if (from != null) {
                            logEvent(
                                context,
                                "Interstitial onAdFailedToShowFullScreenContent",
                                from
                            )
                        }
                        getOrCreateInstance()?.showAd(context)
                        return@withContext
                    }


                if (isDialogNeed == true) {
                    try {
                        setDialog(
                            ProgressDialog(
                                context,
                                context.resources.getString(R.string.loading_ad)
                            )
                        )
                        getDialog()!!.setCancelable(false)
                        getDialog()!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The dialog stays up for 300 ms. delay suspends the coroutine rather than
                    // blocking the main thread, and the dialog is dismissed before the ad appears.
                    delay(300)
                    try {
                        getDialog()!!.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked()
                        from?.let {
                            logEvent(context, "Interstitial onAdClicked", it)
                        }
                        // This flag is reset to false when the ad is dismissed.
                        AdConfig.setOpenAdSkipped(true)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        super.onAdDismissedFullScreenContent()
                        from?.let {
                            logEvent(
                                context,
                                "Interstitial onAdDismissedFullScreenContent",
                                it
                            )
                        }
                        // The slot is cleared only if it still holds this ad, so a newer ad loaded
                        // in the meantime is kept. showAd then starts loading the next one.
                        setShowing(false)
                        AdConfig.setOpenAdSkipped(false)
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        if (ad == getInterstitialAd())
                            setInterstitialAd(null)
                        onDismiss()
                        getOrCreateInstance()?.showAd(context)

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError)
                        from?.let {
                            logEvent(
                                context,
                                "Interstitial onAdFailedToShowFullScreenContent",
                                it
                            )
                        }
                        setShowing(false)
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        if (ad == getInterstitialAd())
                            setInterstitialAd(null)
                        // The caller learns of the failure before a replacement load is requested.
                        onAdFailed()
                        getOrCreateInstance()?.showAd(context)
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent()
                        from?.let {
                            logEvent(context, "Interstitial onAdShowedFullScreenContent", it)
                        }
                        // Clearing the slot as soon as the ad appears stops another
                        // showInterstitial call from reusing an ad already on screen. No new load
                        // starts here, only after dismissal or failure.
                        setShowing(true)
                        if (ad == getInterstitialAd())
                            setInterstitialAd(null)
                        onAdShowed()
                    }
                }

                // Show the ad.
                ad.show(context)

            }
        }
    }


}
