/*
 * Exercises MainActivity's dashboard under Robolectric: preset loading, the three tiles and their
 * permission gate, the result from the audio picker, the update prompt, the more-options sheet and
 * the exit confirmation. Before each test the shared PresetHolder is emptied and the latest
 * version code is set to "0", so loading starts fresh and no update dialog shows unless a test
 * raises the code. The helpers read Robolectric's queue of started intents: nextStarted takes one
 * and requires it, and drainStarted empties the queue so intents from one tap do not leak into the
 * next check.
 */
package com.garranor.voicechanger.activity;

import static com.garranor.voicechanger.activity.ScreenTestSupport.settle;
import static com.garranor.voicechanger.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.audio.PresetHolder;

import com.garranor.voicechanger.R;
import com.welnovo.language.ActivityLanguage;

import helpers.AdConfig;
import helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.AudioEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tiles must request exactly these two permissions, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // PresetHolder is a singleton, so clearing it makes the loading test wait for this
        // activity's own load rather than pass on a list left by another test.
        PresetHolder.getInstance().setPresets(null);
        // "0" is below the threshold checked in updatePromptOnlyAboveVersion22, so tests that do
        // not set a version see no update dialog.
        AdConfig.Companion.setAppLatestVersionCode("0");
    }

    @Test
    public void presetsLoadSortedWithOriginalFirst() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Presets load asynchronously; waitFor runs the looper until the holder is filled, and
        // settle lets the remaining posted work finish.
        waitFor(() -> PresetHolder.getInstance().getPresets() != null);
        settle();

        List<String> names = new ArrayList<>();
        for (Object preset : PresetHolder.getInstance().getPresets()) {
            names.add(((AudioEffect) preset).name);
        }
        // Original comes first and the other presets follow in alphabetical order.
        assertEquals(Arrays.asList("Original", "Chipmunk", "Echo", "Monster", "Reverse", "Robot"), names);
    }

    @Test
    public void languageWithoutPresetsShowsErrorAndCloses() throws Exception {
        // With the saved language set to "xx", the screen must show the parsing-error toast and
        // finish.
        LocaleHelper.Companion.saveLanguage(app, "xx");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.info_parsing_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesWithoutPermissionsRequestThemAndOpenNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // No permission is granted here, so each tile must ask for both permissions with request
        // code 101 and open no screen.
        for (int tile : new int[]{R.id.consRecording, R.id.ConsMyAudio, R.id.consMyCreation}) {
            activity.findViewById(tile).performClick();
            assertEquals(101, shadow.getLastRequestedPermission().requestCode);
            assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
            for (Intent started : drainStarted(activity)) {
                // An intent without a component may still be recorded; only one that names an
                // activity class counts as an opened screen.
                assertNull(started.toString(), started.getComponent());
            }
        }
    }

    @Test
    public void tilesWithPermissionsOpenTheirScreens() {
        // Granting both permissions before the build takes each tile past the permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.consRecording).performClick();
        assertEquals(RecordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.consMyCreation).performClick();
        Intent creation = nextStarted(activity);
        assertEquals(CreationActivity.class.getName(), creation.getComponent().getClassName());
        // The creation screen is told it was opened from the dashboard.
        assertTrue(creation.getBooleanExtra("fromDashboard", false));
        activity.findViewById(R.id.ConsMyAudio).performClick();
        assertEquals(MyAudioActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // With the permissions already granted, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void myAudioResultOpensEffectsWithThePath() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.ConsMyAudio).performClick();
        Intent request = nextStarted(activity);
        // A cancelled picker result must start nothing.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(drainStarted(activity).isEmpty());

        activity.findViewById(R.id.ConsMyAudio).performClick();
        request = nextStarted(activity);
        // An OK result carrying a path under "MyAudio" must open the effects screen with that path
        // under "KEY_PATH_AUDIO".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("MyAudio", "/music/song.mp3"));
        Intent effects = nextStarted(activity);
        assertEquals(EffectActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals("/music/song.mp3", effects.getStringExtra("KEY_PATH_AUDIO"));
    }

    @Test
    public void updatePromptOnlyAboveVersion22() {
        // The prompt shows only when the latest version code is above 22: 22 shows nothing, 23
        // shows the dialog.
        AdConfig.Companion.setAppLatestVersionCode("22");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        AdConfig.Companion.setAppLatestVersionCode("23");
        // The version check runs again on resume, so a pause and resume pick up the new value
        // without rebuilding the activity.
        controller.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.a_new_version_of_voice_changer_is_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button closes the dialog and opens the app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = nextStarted(controller.get());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garranor.voicechanger", store.getDataString());
    }

    @Test
    public void moreOptionsItemsSendTheirIntents() {
        // The configured links must come back unchanged as the data of the view intents below.
        AdConfig.Companion.setAccountLink("https://example.com/developer");
        AdConfig.Companion.setPrivacyPolicy("https://example.com/privacy");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Share goes through a chooser that wraps a SEND intent whose text ends with the app's
        // store details path.
        Intent chooser = tapMenuItem(activity, R.id.txtShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garranor.voicechanger"));

        Intent privacy = tapMenuItem(activity, R.id.txtPrivacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/privacy", privacy.getDataString());

        // The Rate item opens the configured account link.
        Intent moreApps = tapMenuItem(activity, R.id.txtRate);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://example.com/developer", moreApps.getDataString());

        Intent language = tapMenuItem(activity, R.id.txtLang);
        assertEquals(ActivityLanguage.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra("fromSetting", false));

        // The negative item only closes the sheet and starts nothing.
        assertNull(tapMenuItem(activity, R.id.btnNagative));
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Back shows a confirmation dialog rather than finishing at once.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_exit),
                ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        // Negative dismisses the dialog and keeps the screen; positive on a second prompt finishes
        // it.
        dialog.findViewById(R.id.textViewNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textViewPositive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** Opens the more-options sheet, taps one item and returns what it started (null if nothing). */
    private static Intent tapMenuItem(MainActivity activity, int item) {
        activity.findViewById(R.id.imgMoreOption).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(item).performClick();
        assertFalse(sheet.isShowing());
        List<Intent> started = drainStarted(activity);
        // More than one intent from a single tap fails the test.
        assertTrue(started.toString(), started.size() <= 1);
        return started.isEmpty() ? null : started.get(0);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call sees the next one; an
     * empty queue fails the test.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /**
     * Empties the queue of started intents, so a later nextStarted sees only what the next tap
     * starts.
     */
    private static List<Intent> drainStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        return started;
    }
}
