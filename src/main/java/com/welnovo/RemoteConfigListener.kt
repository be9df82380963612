package com.welnovo

import cb.a_2
import cb.d_2

import helpers.AdConfig

/**
 * Listener that applies the ad settings read from the database to [AdConfig].
 */
class RemoteConfigListener : d_2 {

    /**
     * Updates AdConfig with the values of every child of the snapshot.
     * In case of an exception, restores the default ad ids and version code.
     *
     * @param dataSnapshot The snapshot of the data from Firebase.
     */
    override fun b(dataSnapshot: com.google.firebase.database.a_2) {
        try {
            // Each pass overwrites the same AdConfig fields, so with several children the last
            // one's values remain.
            for (ds in dataSnapshot.d()) {
                AdConfig.bannerAdId = if (ds.b("banner").c()) {
                    ds.b("banner").g().toString()
                } else {
                    "YOUR_BANNER_AD_UNIT_ID"
                }

                AdConfig.setInterstitialAdId(if (ds.b("interstitial").c()) {
                    ds.b("interstitial").g().toString()
                } else {
                    "YOUR_INTERSTITIAL_AD_UNIT_ID"
                })

                AdConfig.setNativeAdId(if (ds.b("native").c()) {
                    ds.b("native").g().toString()
                } else {
                    "YOUR_NATIVE_AD_UNIT_ID"
                })

                AdConfig.setAdmobAppId(if (ds.b("ADMOB_APP_ID").c()) {
                    ds.b("ADMOB_APP_ID").g().toString()
                } else {
                    "YOUR_ADMOB_APP_ID"
                })
                AdConfig.setAppLatestVersionCode(if (ds.b("appLatestVersionCode").c()) {
                    ds.b("appLatestVersionCode").g().toString()
                } else {
                    "10"
                })


                AdConfig.setOpenAdId((if (ds.b("openAd").c()) {
                    ds.b("openAd").g().toString()
                } else {
                    "YOUR_OPEN_AD_UNIT_ID"
                }).toString())


                AdConfig.setAdsCounting(if (ds.b("adsCounting").c()) {
                    // A non-integer value throws here and jumps to the catch, leaving this and
                    // every later setting of this pass unchanged.
                    Integer.parseInt(ds.b("adsCounting").g().toString())
                } else {
                    10
                })

                AdConfig.setDialogAdShow(if (ds.b("isDialogAdShow").c()) {
                    // parseBoolean gives true only for "true" in any letter case. Any other stored
                    // text yields false, while a missing key gives the default.
                    java.lang.Boolean.parseBoolean(ds.b("isDialogAdShow").g().toString())
                } else {
                    true
                })

                AdConfig.setLangAdShow(if (ds.b("isLangAdShow").c()){
                    java.lang.Boolean.parseBoolean(ds.b("isLangAdShow").g().toString())
                }else{
                    true
                })

                AdConfig.setIntroAdShow(if (ds.b("isIntroAdShow").c()) {
                    java.lang.Boolean.parseBoolean(ds.b("isIntroAdShow").g().toString())
                } else {
                    true
                })

                AdConfig.setIntroAdSaveShow(if (ds.b("isIntroAdSaveShow").c()) {
                    java.lang.Boolean.parseBoolean(ds.b("isIntroAdSaveShow").g().toString())
                } else {
                    false
                })

                // Unlike the keys above, these two have no fallback value.
                AdConfig.setAccountLink(ds.b("accountLink").g().toString())

                AdConfig.setPrivacyPolicy(ds.b("privacy_policy").g().toString())

            }

        } catch (ex: Exception) {

            // Only the ad ids and the version code are reset. Counting, flags and links keep
            // whatever they held before the throw.
            AdConfig.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
            AdConfig.setInterstitialAdId("YOUR_INTERSTITIAL_AD_UNIT_ID")
            AdConfig.setNativeAdId("YOUR_NATIVE_AD_UNIT_ID")
            AdConfig.setAdmobAppId("YOUR_ADMOB_APP_ID")
            AdConfig.setAppLatestVersionCode("10")
            AdConfig.setOpenAdId("YOUR_OPEN_AD_UNIT_ID")

            ex.printStackTrace()
        }

    }

    /**
     * A read error applies the same placeholder ids and version code as the catch above.
     */
    override fun a(databaseError: a_2) {

        AdConfig.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
        AdConfig.setInterstitialAdId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        AdConfig.setNativeAdId("YOUR_NATIVE_AD_UNIT_ID")
        AdConfig.setAdmobAppId("YOUR_ADMOB_APP_ID")
        AdConfig.setAppLatestVersionCode("10")
        AdConfig.setOpenAdId("YOUR_OPEN_AD_UNIT_ID")

    }
}
