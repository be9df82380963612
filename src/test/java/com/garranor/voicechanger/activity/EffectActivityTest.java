/*
 * Drives EffectActivity under Robolectric with presets parsed from the bundled English effects
 * asset and a freshly written half-second WAV. Setup hands the presets to PresetHolder, clears the
 * static selection and opens the screen with the WAV path as its extra, so each test starts with
 * no effect chosen. One test taps grid rows and checks the pitch and tempo of the playing BASS
 * channel and the row's button. The other walks the save dialog through a refused name and an
 * accepted one, then compares the written file with the source.
 */
package com.garranor.voicechanger.activity;

import static com.garranor.voicechanger.activity.ScreenTestSupport.playingChannel;
import static com.garranor.voicechanger.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import app.audio.AppUtils;
import app.audio.PresetHolder;
import app.audio.PresetParser;
import app.audio.SaveDialog;
import app.audio.WavWriter;

import com.garranor.voicechanger.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    private EffectActivity activity;
    private List<AudioEffect> presets;
    /**
     * wav is the input handed to the screen; saveDir is the folder under the public Music
     * directory where the save test expects its output.
     */
    private File wav;
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        // BASS state is process-wide, so freeing it first keeps handles left by an earlier test
        // out of playingChannel's scan.
        BASS.BASS_Free();
        Context app = RuntimeEnvironment.getApplication();
        // The same list object goes to the holder and to presets, so position lookups and
        // isPlaying checks read the objects the holder hands out.
        ArrayList parsed = PresetParser.parsePresets(AppUtils.readAssetText(app, "en/effects.dat"));
        PresetHolder.getInstance().setPresets(parsed);
        presets = parsed;
        // A static field is not reset by building a new activity, so it is cleared here before the
        // screen is created.
        EffectActivity.selectedPosition = -1;

        wav = new File(app.getFilesDir(), "voice.wav");
        // Mono 16-bit audio at 44100 samples a second, so the 22050 samples below last half a
        // second.
        WavWriter writer = new WavWriter(wav, 44100, 1, 16);
        assertTrue(writer.open());
        short[] samples = new short[22050];
        for (int i = 0; i < samples.length; i++) {
            // The ramp wraps when cast to short (i = 4682 gives 32774, stored as -32762), so the
            // data is varied and nonzero, which makes the byte comparison in the save test
            // meaningful.
            samples[i] = (short) (i * 7);
        }
        writer.write(samples, 0, samples.length);
        writer.close();
        saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Voice changer");

        Intent intent = new Intent(app, EffectActivity.class).putExtra("KEY_PATH_AUDIO", wav.getPath());
        // setup() takes the screen through create, start and resume, so the grid and buttons exist
        // when a test begins.
        activity = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
    }

    /**
     * Index of the named preset in the parsed list; a missing name fails the test instead of
     * returning -1.
     */
    private int position(String name) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no preset " + name);
    }

    /** The row as the grid draws it now. */
    private View row(int position) {
        // Passing null as the recycled view makes the adapter build and bind a new row on each
        // call, so the row reflects state changed by earlier clicks.
        GridView grid = activity.findViewById(R.id.list_effects);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Reads one attribute of a BASS channel and fails the test if BASS rejects the handle or the
     * attribute.
     */
    private static float attribute(int channel, int attrib) {
        BASS.FloatValue value = new BASS.FloatValue();
        assertTrue(BASS.BASS_ChannelGetAttribute(channel, attrib, value));
        return value.value;
    }

    @Test
    public void choosingAnEffectPlaysItWithItsSettingsAndChoosingItAgainPauses() {
        int chipmunk = position("Chipmunk");
        AudioEffect effect = presets.get(chipmunk);
        // Robot is started first, so the Chipmunk tap has to switch effects; the later check that
        // Robot no longer plays depends on this.
        row(position("Robot")).findViewById(R.id.cardClick).performClick();

        row(chipmunk).findViewById(R.id.cardClick).performClick();
        // playingChannel fails when more than one channel plays, so this also proves the Robot
        // channel stopped.
        int channel = playingChannel(wav.getPath());
        assertTrue("nothing plays", channel != 0);
        // A delta of 0 demands that the channel carries the preset's pitch and tempo values
        // exactly.
        assertEquals(effect.getPitch(), attribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0f);
        assertEquals(effect.getRate(), attribute(channel, BASS_FX.BASS_ATTRIB_TEMPO), 0f);
        assertTrue(effect.isPlaying());
        assertFalse(presets.get(position("Robot")).isPlaying());
        // A new row is fetched because the one clicked above was built before the state changed.
        View row = row(chipmunk);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_play).getVisibility());
        assertEquals(R.drawable.pause,
                shadowOf(row.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.cardClick).performClick();
        assertEquals(0, playingChannel(wav.getPath()));
        assertFalse(effect.isPlaying());
        assertEquals(View.INVISIBLE, row(chipmunk).findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void saveRefusesANameWithASpaceAndWritesTheAudioUnderAValidName() throws Exception {
        activity.findViewById(R.id.btnSave).performClick();
        // Idling the main looper lets the dialog's fragment transaction commit, so it can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        SaveDialog dialog = (SaveDialog) activity.getSupportFragmentManager().findFragmentByTag("SaveDialog");
        assertNotNull(dialog);
        View view = dialog.requireView();
        EditText name = view.findViewById(R.id.txtMessage);

        name.setText("my voice");
        view.findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.effect_name_refused), ShadowToast.getTextOfLatestToast());
        // The save keeps the dialog open and writes nothing when the name has a space.
        assertFalse(new File(saveDir, "my voice.mp3").exists());
        assertTrue(dialog.isDialogShowing());

        name.setText("my_voice");
        view.findViewById(R.id.btnPositive).performClick();
        String saved = activity.getString(R.string.effect_saved);
        // waitFor keeps idling the looper until the success toast appears, so the file is complete
        // before it is read.
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        byte[] source = Files.readAllBytes(wav.toPath());
        byte[] written = Files.readAllBytes(new File(saveDir, "my_voice.mp3").toPath());
        // The file carries an .mp3 name but must start with a RIFF header.
        assertEquals("RIFF", new String(written, 0, 4));
        // Only the bytes after the 44-byte WAV header must match the source; the header itself may
        // differ.
        assertArrayEquals(Arrays.copyOfRange(source, 44, source.length), Arrays.copyOfRange(written, 44, written.length));
        assertFalse(dialog.isDialogShowing());
        // A single file in the folder shows the refused attempt left nothing behind.
        assertEquals(1, saveDir.list().length);
    }
}
