/*
 * Holds the ad and link settings as static fields of the process. Setters fill them, getters serve
 * the ad code, and every value returns to its default when the process restarts. The interstitial
 * counter is the only value written to disk, in the "VoiceChanger" preferences. canShowAds checks
 * the active network, and the link helpers start view or share intents for a given activity.
 */
package helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * The ad settings that RemoteConfigListener reads from the database's "ads" node, the current
 * screen name for ad logging, the interstitial counter and the store and share links. "aa" marks
 * an ad unit id that is not set yet.
 */
class AdConfig {
    companion object {
        @JvmField
        var bannerAdId: String = "aa"
        private var interstitialAdId = "aa"
        private var nativeAdId = "aa"
        private var openAdId = "aa"
        private var admobAppId = "aa"
        private var appLatestVersionCode: String? = null
        /**
         * Default of 10 until setAdsCounting is called; it is not stored.
         */
        private var adsCounting = 10
        private var dialogAdShow = true
        private var langAdShow = true
        private var introAdShow = true
        private var introAdSaveShow = false
        private var accountLink: String? = null
        private var privacyPolicy: String? = null
        private var screenName = ""
        private var openAdSkipped = false

        fun setInterstitialAdId(id: String) { interstitialAdId = id }
        fun getInterstitialAdId(): String = interstitialAdId
        fun setNativeAdId(id: String) { nativeAdId = id }
        /**
         * Gives null while the id is still "aa", so callers can skip loading; the interstitial and
         * open ad getters return "aa" unchanged.
         */
        fun getNativeAdId(): String? = nativeAdId.takeIf { it != "aa" }
        fun setOpenAdId(id: String) { openAdId = id }
        fun getOpenAdId(): String = openAdId
        fun setAdmobAppId(id: String) { admobAppId = id }
        fun setAppLatestVersionCode(code: String) { appLatestVersionCode = code }
        fun getAppLatestVersionCode(): String? = appLatestVersionCode
        fun setAdsCounting(count: Int) { adsCounting = count }
        fun getAdsCounting(): Int = adsCounting
        fun setDialogAdShow(show: Boolean) { dialogAdShow = show }
        fun isDialogAdShow(): Boolean = dialogAdShow
        fun setLangAdShow(show: Boolean) { langAdShow = show }
        fun isLangAdShow(): Boolean = langAdShow
        fun setIntroAdShow(show: Boolean) { introAdShow = show }
        fun isIntroAdShow(): Boolean = introAdShow
        fun setIntroAdSaveShow(show: Boolean) { introAdSaveShow = show }
        fun setAccountLink(link: String) { accountLink = link }
        fun setPrivacyPolicy(link: String) { privacyPolicy = link }
        fun setScreenName(name: String) { screenName = name }
        fun getScreenName(): String = screenName
        fun setOpenAdSkipped(skipped: Boolean) { openAdSkipped = skipped }
        fun isOpenAdSkipped(): Boolean = openAdSkipped

        fun getRootReference(): DatabaseReference = FirebaseDatabase.getInstance().reference

        fun getAdsReference(): DatabaseReference = getRootReference().child("ads")

        /** The interstitial counter, kept in the "VoiceChanger" preferences. */
        fun getCount(key: String, context: Context): Int =
            context.getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE).getInt(key, 0)

        /**
         * Always writes under the fixed key "count", storing the current value plus one, e.g. 4
         * becomes 5; apply writes to disk in the background.
         */
        fun incrementCount(context: Context) {
            context.getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE).edit()
                .putInt("count", getCount("count", context) + 1).apply()
        }

        /** True while the device has a network that reaches the internet. */
        fun canShowAds(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Gives false when there is no active network or no capabilities are known for it.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            // INTERNET only states that the network is meant to reach the internet; it is not the
            // VALIDATED capability.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        fun openStore(activity: Activity) {
            // The market scheme opens the store app; when nothing can handle it, open logs the
            // error and nothing else happens.
            open(activity, "market://details?id=" + activity.packageName)
        }

        fun openMoreApps(activity: Activity) {
            // Does nothing until setAccountLink has been called.
            accountLink?.let { open(activity, it) }
        }

        fun openPrivacy(activity: Activity) {
            privacyPolicy?.let { open(activity, it) }
        }

        fun shareApp(activity: Activity) {
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
            // With a null title the system chooser shows its own default heading.
            activity.startActivity(Intent.createChooser(intent, null))
        }

        private fun open(activity: Activity, link: String) {
            // Any failure to start the intent, such as no app that can view the link, is logged
            // and ignored.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
