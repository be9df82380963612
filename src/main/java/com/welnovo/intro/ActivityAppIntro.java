package com.welnovo.intro;

import ads.InterstitialManager;
import ads.NativeAdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fd.g_2;

import jd.v_2;

import res.DrawableIds;
import res.StringIds;

import util.AdConfig;
import util.LocaleHelper;

import vd.l_2;

import wd.m_2;

/**
 * Defines the intro flow and routes users to the main screen.
 */
public final class ActivityAppIntro extends fd.a_2 {
    private void navigateAfterIntro(String source) {
        // Ends the intro on the main screen, through an interstitial when ads are enabled and
        // directly otherwise. The source string is handed to the ad manager unchanged.
        if (AdConfig.Companion.isAdsEnabled()) {
            InterstitialManager manager = InterstitialManager.Companion.getInstance();
            Boolean retryFlag = true;
            // The first and last callbacks both open the main screen and finish this activity. The
            // middle one does nothing.
            manager.showInterstitial(this, retryFlag, retryFlag, source, new OpenMainOnDone(),
                    IntroNoOpCallback.instance,
                    new OpenMainOnSkip());
        } else {
            try {
                // The main activity is resolved by class name at run time. If it cannot be found,
                // the exception is printed and the intro stays open, because finish is skipped.
                startActivity(new Intent(this, Class.forName("com.garranor.voicechanger.activity.MainActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void B1(Fragment currentFragment) {
        // Runs the superclass handling first, then leaves with the source tag "onSkipPressed".
        // Unlike the other override, it writes no preference.
        super.B1(currentFragment);
        navigateAfterIntro("onSkipPressed");
    }

    @Override
    protected void w1(Fragment currentFragment) {
        super.w1(currentFragment);

        // Remember that the intro was completed.
        SharedPreferences prefs = getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("introDone", true);
        // apply writes to disk in the background, but later reads of these preferences see the
        // value at once.
        editor.apply();

        navigateAfterIntro("onDonePressed");
    }

    // Back navigation is disabled on the intro
    @Override
    public void onBackPressed() {
        // Intentionally ignored so the user has to finish or skip the intro
    }

    /**
     * Wraps the base context before any resource is read, so the slide strings fetched in onCreate
     * come out in the saved language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.Companion.updateContext(newBase)); // Apply new locale to the context
    }
    @Override
    protected void onResume() {
        // Failures while reapplying the language are swallowed, so they do not stop
        // super.onResume.
        try {
            if (LocaleHelper.Companion.getSavedLanguage(this) != null) {
                LocaleHelper.Companion.updateContext(this); // Update language
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Step 1: Add slides
        g_2.a_2 companion = g_2.y0;
        // 504 is binary 111111000, bits 3 to 8 set, one per trailing null. Those six arguments
        // take their defaults, while title, description and drawable (bits 0 to 2) are used as
        // given.
        d1(g_2.a_2.c(companion, getString(StringIds.introTitle1), getString(StringIds.introDescription1), DrawableIds.introSlide1, null, null, null, null, null, null, 504, null));
        d1(g_2.a_2.c(companion, getString(StringIds.introTitle2), getString(StringIds.introDescription2), DrawableIds.introSlide2, null, null, null, null, null, null, 504, null));
        d1(g_2.a_2.c(companion, getString(StringIds.introTitle3), getString(StringIds.introDescription3), DrawableIds.introSlide3, null, null, null, null, null, null, 504, null));
        d1(g_2.a_2.c(companion, getString(StringIds.introTitle4), getString(StringIds.introDescription4), DrawableIds.introSlide4, null, null, null, null, null, null, 504, null));

        // Step 2: Show a native ad, leaving the third argument at its default
        NativeAdHelper nativeAdHelper = NativeAdHelper.Companion.getInstance();
        // No native ad is requested when the helper instance is null.
        if (nativeAdHelper != null) {
            NativeAdHelper.showNativeAd$default(
                    nativeAdHelper,
                    this,
                    g1(),
                    null,
                    IntroNoOpIntCallback.instance,
                    4,
                    null
            );
        }
    }

    /**
     * Holds no state, so one shared instance serves every call.
     */
    private static final class IntroNoOpCallback extends m_2 implements vd.a_2 {
        public static final IntroNoOpCallback instance = new IntroNoOpCallback();

        public IntroNoOpCallback() {
            super(0);
        }

        public void run() {
            // No-op callback
        }

        @Override
        public Object b() {
            run();
            return v_2.a;
        }
    }

    /**
     * Receives a Number, converts it to int and discards it. Holds no state, so one shared
     * instance is enough.
     */
    private static final class IntroNoOpIntCallback extends m_2 implements l_2 {
        public static final IntroNoOpIntCallback instance = new IntroNoOpIntCallback();

        public IntroNoOpIntCallback() {
            super(1);
        }

        public void handleIndex(int index) {
            // No-op callback
        }

        @Override
        public Object j(Object o) {
            handleIndex(((Number) o).intValue());
            return v_2.a;
        }
    }

    /**
     * Same body as OpenMainOnSkip: opens the main screen and finishes, or prints the exception and
     * stays if the class is missing.
     */
    private final class OpenMainOnDone extends m_2 implements vd.a_2 {
        public OpenMainOnDone() {
            super(0);
        }

        public void openMain() {
            try {
                startActivity(new Intent(ActivityAppIntro.this, Class.forName("com.garranor.voicechanger.activity.MainActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object b() {
            openMain();
            return v_2.a;
        }
    }

    private final class OpenMainOnSkip extends m_2 implements vd.a_2 {
        public OpenMainOnSkip() {
            super(0);
        }

        public void openMain() {
            try {
                startActivity(new Intent(ActivityAppIntro.this, Class.forName("com.garranor.voicechanger.activity.MainActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object b() {
            openMain();
            return v_2.a;
        }
    }

}
