package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.audio.WavWriter;

import com.un4seen.bass.BASS;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BassPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Thread> completions = new ArrayList<>();

    @Before
    public void setUp() {
        BASS.BASS_Free();
        assertTrue(BASS.BASS_Init(-1, 44100, 0));
    }

    @After
    public void tearDown() {
        BASS.BASS_Free();
    }

    /** A mono 16-bit WAV at 44100 Hz lasting ms milliseconds. */
    private String wav(int ms) throws Exception {
        File file = tmp.newFile("tone.wav");
        WavWriter writer = new WavWriter(file, 44100, 1, 16);
        assertTrue(writer.open());
        short[] samples = new short[44100 * ms / 1000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(i * 0.06));
        }
        writer.write(samples, 0, samples.length);
        writer.close();
        return file.getPath();
    }

    private BassPlayer open(String path) {
        BassPlayer player = new BassPlayer(path);
        player.setListener(() -> completions.add(Thread.currentThread()));
        return player;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesSeeksAndReportsCompletionOnTheMainThread() throws Exception {
        BassPlayer player = open(wav(1000));
        assertTrue(player.open());
        player.setLooping(false);

        player.play();
        assertTrue(player.isPlaying());
        idle(400);
        player.pause();
        assertFalse(player.isPlaying());
        idle(2000);
        assertTrue("paused player completed", completions.isEmpty());

        player.seekTo(500);
        player.play();
        idle(480);
        assertTrue(player.isPlaying());
        assertTrue("completed before the end of the file", completions.isEmpty());
        idle(40);
        assertFalse(player.isPlaying());
        assertEquals(1, completions.size());
        assertSame(Looper.getMainLooper().getThread(), completions.get(0));

        player.play();
        assertTrue("play after the end starts again", player.isPlaying());
        player.release();
        assertFalse(player.isPlaying());
    }

    @Test
    public void loopingPlayerKeepsPlayingWithoutCompletion() throws Exception {
        BassPlayer player = open(wav(300));
        player.setLooping(true);
        assertTrue(player.open());
        assertTrue(player.isLooping());
        player.play();
        idle(1000);
        assertTrue(player.isPlaying());
        assertTrue(completions.isEmpty());

        player.setLooping(false);
        idle(400);
        assertFalse(player.isPlaying());
        assertEquals(1, completions.size());
    }

    @Test
    public void missingFileLeavesThePlayerNotPlaying() {
        BassPlayer player = open(new File(tmp.getRoot(), "missing.wav").getPath());
        assertFalse(player.open());
        player.play();
        player.seekTo(100);
        assertFalse(player.isPlaying());
        player.pause();
        player.release();
        idle(1000);
        assertTrue(completions.isEmpty());
    }
}
