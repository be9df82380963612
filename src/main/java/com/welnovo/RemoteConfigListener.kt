/*
 * Copies remote ad settings from the database into AdConfig each time the ads node changes. Every
 * child of the snapshot is read in turn, so with several children the last one's values win. A
 * missing field falls back to a placeholder or a fixed default. If reading fails or the listener
 * is cancelled, only the six id and version values are reset; counters and show flags keep what
 * they had.
 */
package com.welnovo

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import helpers.AdConfig

/**
 * Listener that applies the ad settings read from the database to [AdConfig].
 */
class RemoteConfigListener : ValueEventListener {

    /**
     * Updates AdConfig with the values of every child of the snapshot.
     * In case of an exception, restores the default ad ids and version code.
     *
     * @param dataSnapshot The snapshot of the data from Firebase.
     */
    override fun onDataChange(dataSnapshot: com.google.firebase.database.DataSnapshot) {
        try {
            // An empty snapshot has no children, so nothing in AdConfig changes and no defaults
            // are applied.
            for (ds in dataSnapshot.children) {
                AdConfig.bannerAdId = if (ds.child("banner").exists()) {
                    ds.child("banner").value.toString()
                } else {
                    "YOUR_BANNER_AD_UNIT_ID"
                }

                AdConfig.setInterstitialAdId(if (ds.child("interstitial").exists()) {
                    ds.child("interstitial").value.toString()
                } else {
                    "YOUR_INTERSTITIAL_AD_UNIT_ID"
                })

                AdConfig.setNativeAdId(if (ds.child("native").exists()) {
                    ds.child("native").value.toString()
                } else {
                    "YOUR_NATIVE_AD_UNIT_ID"
                })

                AdConfig.setAdmobAppId(if (ds.child("ADMOB_APP_ID").exists()) {
                    ds.child("ADMOB_APP_ID").value.toString()
                } else {
                    "YOUR_ADMOB_APP_ID"
                })
                AdConfig.setAppLatestVersionCode(if (ds.child("appLatestVersionCode").exists()) {
                    ds.child("appLatestVersionCode").value.toString()
                } else {
                    "10"
                })


                AdConfig.setOpenAdId(if (ds.child("openAd").exists()) {
                    ds.child("openAd").value.toString()
                } else {
                    "YOUR_OPEN_AD_UNIT_ID"
                })


                // A value that is not an integer, such as "ten", makes parseInt throw; the catch
                // then resets the ids, and the flags below stay unchanged for this pass.
                AdConfig.setAdsCounting(if (ds.child("adsCounting").exists()) {
                    Integer.parseInt(ds.child("adsCounting").value.toString())
                } else {
                    10
                })

                // parseBoolean is true only for "true" in any letter case; stored values such as
                // "1" or "yes" become false.
                AdConfig.setDialogAdShow(if (ds.child("isDialogAdShow").exists()) {
                    java.lang.Boolean.parseBoolean(ds.child("isDialogAdShow").value.toString())
                } else {
                    true
                })

                AdConfig.setLangAdShow(if (ds.child("isLangAdShow").exists()){
                    java.lang.Boolean.parseBoolean(ds.child("isLangAdShow").value.toString())
                }else{
                    true
                })

                AdConfig.setIntroAdShow(if (ds.child("isIntroAdShow").exists()) {
                    java.lang.Boolean.parseBoolean(ds.child("isIntroAdShow").value.toString())
                } else {
                    true
                })

                AdConfig.setIntroAdSaveShow(if (ds.child("isIntroAdSaveShow").exists()) {
                    java.lang.Boolean.parseBoolean(ds.child("isIntroAdSaveShow").value.toString())
                } else {
                    false
                })

                // There is no existence check here: a missing node has a null value, and toString
                // on it passes the text "null".
                AdConfig.setAccountLink(ds.child("accountLink").value.toString())

                AdConfig.setPrivacyPolicy(ds.child("privacy_policy").value.toString())

            }

        } catch (ex: Exception) {

            // Fields already set in this pass before the failure, such as adsCounting, are not
            // rolled back.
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
     * Called when the read is rejected, for example by database rules; AdConfig gets the same
     * placeholders as after a failed parse.
     */
    override fun onCancelled(databaseError: DatabaseError) {

        AdConfig.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
        AdConfig.setInterstitialAdId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        AdConfig.setNativeAdId("YOUR_NATIVE_AD_UNIT_ID")
        AdConfig.setAdmobAppId("YOUR_ADMOB_APP_ID")
        AdConfig.setAppLatestVersionCode("10")
        AdConfig.setOpenAdId("YOUR_OPEN_AD_UNIT_ID")

    }
}
