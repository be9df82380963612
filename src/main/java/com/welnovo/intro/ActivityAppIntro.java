/*
 * Shows a four-slide intro and then leaves for the main screen, either directly or through an
 * interstitial ad. Skip and Done both end in navigateAfterIntro, and only Done first records the
 * introDone flag in the VoiceChanger preferences. When the intro ad flag is on, the move to the
 * main screen is handed to the ad manager as callbacks that run when the ad is dismissed or fails.
 * Otherwise the activity starts the main screen itself and finishes. The context is passed through
 * LocaleHelper when attached, and the saved language is applied again on each resume.
 */
package com.welnovo.intro;

import ads.InterstitialManager;
import ads.NativeAdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;

import kotlin.Unit;

import com.garranor.voicechanger.R;

import helpers.AdConfig;
import helpers.LocaleHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Defines the intro flow and routes users to the main screen.
 */
public final class ActivityAppIntro extends AppIntro {
    /**
     * Called by both Skip and Done, with the button's name as source, which is passed on to the ad
     * manager. With ads on, control comes back through one of three callbacks, and only the first
     * and the last open the main screen. With ads off, this activity opens the main screen itself.
     */
    private void navigateAfterIntro(String source) {
        if (AdConfig.Companion.isIntroAdShow()) {
            InterstitialManager manager = InterstitialManager.Companion.getOrCreateInstance();
            manager.showInterstitial(this, true, true, source, new OpenMainOnDismiss(),
                    IntroNoOpCallback.instance,
                    new OpenMainOnAdFailed());
        } else {
            try {
                // MainActivity is loaded by name, so a missing class throws
                // ClassNotFoundException. The trace is printed and the intro stays open, because
                // finish is skipped.
                startActivity(new Intent(this, Class.forName("com.garranor.voicechanger.activity.MainActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        navigateAfterIntro("onSkipPressed");
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Remember that the intro was completed.
        SharedPreferences prefs = getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the flag is readable before navigation starts the next screen.
        editor.putBoolean("introDone", true);
        editor.apply();

        navigateAfterIntro("onDonePressed");
    }

    // Back navigation is disabled on the intro
    @Override
    public void onBackPressed() {
        // Intentionally ignored so the user has to finish or skip the intro
    }

    /**
     * Runs before onCreate, so the wrapped context is already in place when the slides read their
     * strings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.Companion.applyLocale(newBase)); // Apply new locale to the context
    }
    @Override
    protected void onResume() {
        // The catch lets super.onResume run even if the locale refresh throws.
        try {
            if (LocaleHelper.Companion.getSavedLanguage(this) != null) {
                LocaleHelper.Companion.applyLocale(this); // Update language
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add slides
        // newInstance takes the title, description and drawable of each slide; every other
        // slide option keeps its default.
        addSlide(AppIntroFragment.newInstance(getString(R.string.introTitle1), getString(R.string.introDescription1), R.drawable.intro_slide1));
        addSlide(AppIntroFragment.newInstance(getString(R.string.introTitle2), getString(R.string.introDescription2), R.drawable.intro_slide2));
        addSlide(AppIntroFragment.newInstance(getString(R.string.introTitle3), getString(R.string.introDescription3), R.drawable.intro_slide3));
        addSlide(AppIntroFragment.newInstance(getString(R.string.introTitle4), getString(R.string.introDescription4), R.drawable.intro_slide4));

        // Show a native ad, passing the empty screen name "" as the third argument
        NativeAdHelper nativeAdHelper = NativeAdHelper.Companion.getInstance();
        // getInstance may return null; then no native ad is shown and the slides work as usual.
        if (nativeAdHelper != null) {
            nativeAdHelper.showNativeAd(
                    this,
                    getAdContainer(),
                    "",
                    IntroNoOpIntCallback.instance
            );
        }
    }

    /**
     * Shared, stateless zero-argument callback given to showInterstitial. invoke does nothing and
     * returns Unit, the value a Kotlin Unit-returning function must give back.
     */
    private static final class IntroNoOpCallback extends Lambda implements Function0 {
        public static final IntroNoOpCallback instance = new IntroNoOpCallback();

        public IntroNoOpCallback() {
            super(0);
        }

        public void run() {
            // No-op callback
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }

    /**
     * Shared one-argument callback given to showNativeAd. invoke casts the boxed argument to
     * Number, takes its int and ignores it.
     */
    private static final class IntroNoOpIntCallback extends Lambda implements Function1 {
        public static final IntroNoOpIntCallback instance = new IntroNoOpIntCallback();

        public IntroNoOpIntCallback() {
            super(1);
        }

        public void handleIndex(int index) {
            // No-op callback
        }

        @Override
        public Object invoke(Object o) {
            handleIndex(((Number) o).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Same body as OpenMainOnAdFailed: opens the main screen and finishes, or prints the exception and
     * stays if the class is missing.
     */
    private final class OpenMainOnDismiss extends Lambda implements Function0 {
        /**
         * Inner rather than static, so openMain can start and finish the enclosing
         * ActivityAppIntro. super(0) declares the lambda's arity as zero, matching Function0.
         */
        public OpenMainOnDismiss() {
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
        public Object invoke() {
            openMain();
            return Unit.INSTANCE;
        }
    }

    /**
     * Passed as the last callback to showInterstitial. It runs the same navigation as
     * OpenMainOnDismiss, so the user reaches the main screen whether the ad closes or fails.
     */
    private final class OpenMainOnAdFailed extends Lambda implements Function0 {
        public OpenMainOnAdFailed() {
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
        public Object invoke() {
            openMain();
            return Unit.INSTANCE;
        }
    }

}
