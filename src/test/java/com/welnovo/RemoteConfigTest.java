package com.welnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import helpers.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void reset() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        AdConfig.bannerAdId = "aa";
        AdConfig.Companion.setInterstitialAdId("aa");
        AdConfig.Companion.setNativeAdId("aa");
        AdConfig.Companion.setAdsCounting(7);
        AdConfig.Companion.setAppLatestVersionCode("1");
        AdConfig.Companion.setLangAdShow(false);
    }

    /** Leaves the defaults for other test classes: no database data, unset ids, no update prompt. */
    @After
    public void restore() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        AdConfig.bannerAdId = "aa";
        AdConfig.Companion.setInterstitialAdId("aa");
        AdConfig.Companion.setNativeAdId("aa");
        AdConfig.Companion.setOpenAdId("aa");
        AdConfig.Companion.setAdsCounting(10);
        AdConfig.Companion.setAppLatestVersionCode("10");
        AdConfig.Companion.setLangAdShow(true);
        AdConfig.Companion.setIntroAdShow(true);
    }

    @Test
    public void adsNodeValuesReachAdConfig() {
        Map<String, Object> node = new HashMap<>();
        node.put("adsCounting", 3);
        node.put("appLatestVersionCode", 23);
        node.put("banner", "banner-1");
        node.put("native", "native-1");
        node.put("isLangAdShow", "TRUE");
        node.put("isIntroAdShow", "no");

        AdConfig.Companion.getAdsReference().child("config").setValue(node);

        assertEquals(3, AdConfig.Companion.getAdsCounting());
        assertEquals("23", AdConfig.Companion.getAppLatestVersionCode());
        assertEquals("banner-1", AdConfig.bannerAdId);
        assertEquals("native-1", AdConfig.Companion.getNativeAdId());
        assertTrue(AdConfig.Companion.isLangAdShow());
        assertFalse(AdConfig.Companion.isIntroAdShow());
    }

    @Test
    public void missingKeysGiveTheirDefaults() {
        AdConfig.Companion.getAdsReference().child("config").child("banner").setValue("banner-2");

        assertEquals("banner-2", AdConfig.bannerAdId);
        assertEquals(10, AdConfig.Companion.getAdsCounting());
        assertEquals("10", AdConfig.Companion.getAppLatestVersionCode());
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AdConfig.Companion.getInterstitialAdId());
        assertEquals("YOUR_OPEN_AD_UNIT_ID", AdConfig.Companion.getOpenAdId());
        assertTrue(AdConfig.Companion.isLangAdShow());
        assertTrue(AdConfig.Companion.isIntroAdShow());
    }

    @Test
    public void readErrorOrBadNumberGivesPlaceholderIds() {
        new RemoteConfigListener().onCancelled(DatabaseError.fromException(new Exception("denied")));

        assertPlaceholders();
        assertEquals(7, AdConfig.Companion.getAdsCounting());

        AdConfig.bannerAdId = "aa";
        Map<String, Object> node = new HashMap<>();
        node.put("banner", "banner-3");
        node.put("adsCounting", "ten");
        AdConfig.Companion.getAdsReference().child("config").setValue(node);

        assertPlaceholders();
        assertEquals(7, AdConfig.Companion.getAdsCounting());
    }

    private static void assertPlaceholders() {
        assertEquals("YOUR_BANNER_AD_UNIT_ID", AdConfig.bannerAdId);
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AdConfig.Companion.getInterstitialAdId());
        assertEquals("YOUR_NATIVE_AD_UNIT_ID", AdConfig.Companion.getNativeAdId());
        assertEquals("YOUR_OPEN_AD_UNIT_ID", AdConfig.Companion.getOpenAdId());
        assertEquals("10", AdConfig.Companion.getAppLatestVersionCode());
    }
}
