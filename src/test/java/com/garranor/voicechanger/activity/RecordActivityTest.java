/*
 * Tests RecordActivity with RECORD_AUDIO granted: recording writes a WAV file, the play button
 * toggles playback, and Next hands the file path to EffectActivity. record() taps the record
 * button, polls until the file grows past its header, then taps again to stop. The last test
 * replays Android's lifecycle order on returning from the effects screen and checks that the
 * recording still plays and is still handed on.
 */
package com.garranor.voicechanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.garranor.voicechanger.R;
import com.un4seen.bass.BASS;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private ActivityController<RecordActivity> controller;
    private RecordActivity activity;

    @Before
    public void setUp() {
        // Frees BASS so channels from an earlier test are not counted by playingChannel.
        BASS.BASS_Free();
        // The permission is granted before the build, so the record button records instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Records until some samples reach the file, then stops; returns the file Next hands on. */
    private File record() throws Exception {
        click(R.id.btn_record);
        File file = new File(activity.getExternalFilesDir(null), "recording.wav");
        // 44 bytes is the WAV header alone, so a longer file means samples arrived; the loop
        // checks every 5 ms and fails after 5 s.
        for (long end = System.currentTimeMillis() + 5000; file.length() <= 44; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("no samples written");
            }
        }
        click(R.id.btn_record);
        return file;
    }

    @Test
    public void recordingWritesAWavThatNextOpensInTheEffectsScreen() throws Exception {
        // Next before any recording must start nothing.
        click(R.id.btn_next);
        assertNull("Next before recording", shadowOf(activity).getNextStartedActivity());

        record();
        click(R.id.btn_next);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EffectActivity.class.getName(), next.getComponent().getClassName());
        File wav = new File(next.getStringExtra("KEY_PATH_AUDIO"));

        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(bytes.length > 44);
        assertEquals("RIFF", new String(bytes, 0, 4));
        // The RIFF size at offset 4 equals the file length minus 8, and the data size at offset 40
        // equals the length minus the 44-byte header, so both sizes match the final file.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals("WAVE", new String(bytes, 8, 4));
        // Offset 24 holds the sample rate, which must be 44100.
        assertEquals(44100, header.getInt(24));
        assertEquals("data", new String(bytes, 36, 4));
        assertEquals(bytes.length - 44, header.getInt(40));
    }

    @Test
    public void playButtonPlaysAndPausesTheRecording() throws Exception {
        String path = record().getPath();
        TextView play = activity.findViewById(R.id.btn_play);

        click(R.id.btn_play);
        // The button text switches between the pause and play strings along with playback.
        assertEquals(activity.getString(R.string.rec_pause), play.getText().toString());
        assertTrue(ScreenTestSupport.playingChannel(path) != 0);

        click(R.id.btn_play);
        assertEquals(activity.getString(R.string.rec_play), play.getText().toString());
        assertEquals(0, ScreenTestSupport.playingChannel(path));
    }

    /** Android's order: the screen below resumes before the effects screen is destroyed. */
    @Test
    public void playWorksAgainAfterComingBackFromTheEffectsScreen() throws Exception {
        String path = record().getPath();
        click(R.id.btn_next);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This screen pauses, the effects screen is created, then this screen stops; Back on the
        // effects screen finishes it, it pauses, this screen restarts and resumes, and only after
        // that is the effects screen stopped and destroyed.
        controller.pause();
        ActivityController<EffectActivity> effects = Robolectric.buildActivity(EffectActivity.class, next).setup();
        controller.stop();
        effects.get().findViewById(R.id.btn_back).performClick();
        ScreenTestSupport.settle();
        assertTrue(effects.get().isFinishing());
        effects.pause();
        controller.restart().resume();
        effects.stop().destroy();

        // After the effects screen's teardown, play must still find a playing channel for the file
        // and Next must still pass the same path.
        click(R.id.btn_play);
        assertTrue(ScreenTestSupport.playingChannel(path) != 0);
        click(R.id.btn_next);
        assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_PATH_AUDIO"));
    }
}
