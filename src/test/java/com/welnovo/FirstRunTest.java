package com.welnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garranor.voicechanger.R;
import com.garranor.voicechanger.activity.MainActivity;
import com.garranor.voicechanger.activity.ScreenTestSupport;
import com.garranor.voicechanger.activity.SplashActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.welnovo.intro.ActivityAppIntro;
import com.welnovo.language.ActivityLanguage;
import com.welnovo.language.Adapter_language;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.InterstitialManager;
import helpers.AdConfig;
import helpers.LocaleHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private Context app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.getInstance().getReference().setValue(null);
        Adapter_language.selectionMade = false;
        AdConfig.Companion.setIntroAdShow(true);
        InterstitialManager.Companion.setInterstitialAd(null);
        InterstitialManager.Companion.setInstance(null);
    }

    @Test
    public void firstStartOpensLanguagePicker() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(ActivityLanguage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void choosingGermanStoresAppliesItAndOpensIntro() {
        Activity picker = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        find(picker.getWindow().getDecorView(), "Deutsche").performClick();
        idle(100);
        assertTrue(marked(picker, "Deutsche"));
        assertFalse(marked(picker, "English"));

        picker.findViewById(R.id.continueButton).performClick();

        assertEquals("de", LocaleHelper.Companion.getSavedLanguage(app));
        assertTrue(prefs().getBoolean("langDone", false));
        Intent next = nextStarted();
        assertEquals(ActivityAppIntro.class.getName(), next.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(ActivityAppIntro.class, next).setup().get();
        assertEquals("de", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void continueWithoutTapKeepsSavedLanguagePreselected() {
        LocaleHelper.Companion.saveLanguage(app, "fr");
        Activity picker = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        assertTrue(marked(picker, "Français"));
        assertFalse(marked(picker, "English"));

        picker.findViewById(R.id.continueButton).performClick();

        assertEquals("fr", LocaleHelper.Companion.getSavedLanguage(app));
        assertTrue(prefs().getBoolean("langDone", false));
    }

    @Test
    public void arabicIsTheLastRowAndStaysPreselected() {
        Activity picker = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        find(atLastRow(picker), "العربية").performClick();
        picker.findViewById(R.id.continueButton).performClick();
        assertEquals("ar", LocaleHelper.Companion.getSavedLanguage(app));

        Activity again = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        atLastRow(again);
        assertTrue(marked(again, "العربية"));
    }

    @Test
    public void backOnPickerSavesNothing() {
        Activity picker = Robolectric.buildActivity(ActivityLanguage.class).setup().get();
        find(picker.getWindow().getDecorView(), "Deutsche").performClick();

        picker.onBackPressed();

        assertEquals("en", LocaleHelper.Companion.getSavedLanguage(app));
        assertFalse(prefs().contains("langDone"));
        assertEquals(ActivityAppIntro.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fromSettingContinueReturnsHome() {
        Intent intent = new Intent(app, ActivityLanguage.class).putExtra("fromSetting", true);
        Activity picker = Robolectric.buildActivity(ActivityLanguage.class, intent).setup().get();
        find(picker.getWindow().getDecorView(), "Español").performClick();

        picker.findViewById(R.id.continueButton).performClick();

        assertEquals("es", LocaleHelper.Companion.getSavedLanguage(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void skipReachesHomeThroughNoFillAndLeavesIntroUndone() {
        prefs().edit().putBoolean("langDone", true).commit();
        Activity intro = Robolectric.buildActivity(ActivityAppIntro.class).setup().get();

        find(intro.getWindow().getDecorView(), "SKIP").performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertFalse(prefs().contains("introDone"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ActivityAppIntro.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void doneStoresIntroDoneAndLaterStartGoesHome() {
        AdConfig.Companion.setIntroAdShow(false);
        prefs().edit().putBoolean("langDone", true).commit();
        Activity intro = Robolectric.buildActivity(ActivityAppIntro.class).setup().get();
        View root = intro.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            find(root, "NEXT").performClick();
        }
        assertNotNull(ScreenTestSupport.tapTarget(root, intro.getString(R.string.introTitle4)));

        find(root, "DONE").performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs().getBoolean("introDone", false));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** True when the row showing this name is bold and carries the tick. */
    private static boolean marked(Activity picker, String name) {
        View row = find(picker.getWindow().getDecorView(), name);
        Typeface face = ((TextView) row.findViewById(R.id.nameText)).getTypeface();
        boolean ticked = ((ImageView) row.findViewById(R.id.flagIcon)).getDrawable() != null;
        return face != null && (face.getStyle() & Typeface.BOLD) != 0 && ticked;
    }

    private static View atLastRow(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.languageList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        return list;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent awaitStarted() {
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = nextStarted()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertNotNull("no screen started", next);
        return next;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The clickable view that shows the text, or its nearest clickable parent; fails when absent. */
    private static View find(View view, String text) {
        View found = ScreenTestSupport.tapTarget(view, text);
        assertNotNull("nothing reads " + text, found);
        return found;
    }
}
