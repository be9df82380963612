/*
 * Unit checks for small audio helpers: how PresetParser maps JSON to AudioEffect, WavWriter's
 * header and the range of samples it writes, AppUtils.hasSpecialChars, and the order
 * OriginalComparator gives. Presets are written with single quotes and turned into valid JSON by
 * presets(). The written WAV file is read back little-endian, and each header field is checked at
 * its fixed offset.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garranor.voicechanger.activity.OriginalComparator;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.AudioEffect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One preset with every required key. The trailing %s lets a test append optional keys just
     * before the closing brace.
     */
    private static final String PRESET =
            "{'id':'m','name':'Monster','icon':'i.png','pitch':-8,'rate':-10,'flanger':true,'reverb':[0,-6,1200]%s}";

    private static String presets(String extra) {
        // Quotes are swapped after formatting, so the appended keys may use single quotes too.
        return ("[" + String.format(PRESET, extra) + "]").replace('\'', '"');
    }

    @Test
    public void presetParserReadsOptionalKeysAndRejectsMissingOrShortOnes() {
        ArrayList parsed = PresetParser.parsePresets(presets(""));
        AudioEffect effect = (AudioEffect) parsed.get(0);
        assertEquals(-8, effect.getPitch());
        assertEquals(-10, effect.getRate());
        assertTrue(effect.isFlanger());
        assertFalse(effect.isReverse());
        assertFalse(effect.isEcho());
        assertArrayEquals(new float[]{0, -6, 1200}, effect.getReverb(), 0f);
        assertNull(effect.getEq());

        effect = (AudioEffect) PresetParser.parsePresets(presets(",'reverse':true,'echo':true,'eq':[150,12,8]")).get(0);
        assertTrue(effect.isReverse());
        assertTrue(effect.isEcho());
        assertArrayEquals(new float[]{150, 12, 8}, effect.getEq(), 0f);

        // Removing pitch, cutting reverb to two values, or passing an empty array each makes the
        // whole parse return null rather than a list.
        assertNull(PresetParser.parsePresets(presets("").replace("\"pitch\":-8,", "")));
        assertNull(PresetParser.parsePresets(presets("").replace("[0,-6,1200]", "[0,-6]")));
        assertNull(PresetParser.parsePresets("[]"));
    }

    @Test
    public void wavWriterHeaderCountsTheSamplesUpToTheEndIndex() throws Exception {
        File mono = tmp.newFile("mono.wav");
        WavWriter writer = new WavWriter(mono, 22050, 1, 16);
        assertTrue(writer.open());
        // Writes the elements from index 2 up to but not including 5, which are 0x1234, -2 and 5.
        writer.write(new short[]{1, 2, 0x1234, -2, 5, 6}, 2, 5);
        try {
            // An offset of 3 past an end index of 2 must throw instead of writing anything.
            writer.write(new short[4], 3, 2);
            fail("offset past the end index");
        } catch (IndexOutOfBoundsException expected) {
        }
        writer.close();
        byte[] bytes = Files.readAllBytes(mono.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header plus 3 samples of 2 bytes gives 50 bytes. The RIFF size at offset 4 is
        // then 50 - 8 = 42.
        assertEquals(50, bytes.length);
        assertEquals(42, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        // Byte rate is 22050 × 1 channel × 2 bytes = 44100, and block align is 1 × 2 = 2.
        assertEquals(44100, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        // The data size at offset 40 is 3 samples × 2 bytes = 6.
        assertEquals(6, header.getInt(40));
        assertArrayEquals(new short[]{0x1234, -2, 5},
                new short[]{header.getShort(44), header.getShort(46), header.getShort(48)});

        File stereo = tmp.newFile("stereo.wav");
        writer = new WavWriter(stereo, 44100, 2, 16);
        assertTrue(writer.open());
        writer.write(new short[]{1, 2, 3, 4}, 0, 4);
        writer.close();
        bytes = Files.readAllBytes(stereo.toPath());
        assertEquals(44, bytes.length);
        assertEquals(0, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
    }

    @Test
    public void hasSpecialCharsFlagsAnythingButLettersDigitsAndUnderscore() {
        // A space, a hyphen, a dot, a slash and a non-ASCII letter are each flagged.
        for (String bad : new String[]{"my voice", "a-b", "voice.mp3", "../x", "caf\u00e9"}) {
            assertTrue(bad, AppUtils.INSTANCE.hasSpecialChars(bad));
        }
        // Empty and null input are not flagged.
        for (String ok : new String[]{"my_voice1", "ABC", "", null}) {
            assertFalse(ok, AppUtils.INSTANCE.hasSpecialChars(ok));
        }
    }

    @Test
    public void originalComparatorPutsOriginalFirstThenSortsByName() {
        List<AudioEffect> list = new ArrayList<>();
        for (String name : new String[]{"Robot", "Echo", "Original", "Chipmunk"}) {
            list.add(new AudioEffect(name, name, 0, 0));
        }
        // "Original" must come first even though "Chipmunk" and "Echo" sort before it by name. The
        // other effects follow in alphabetical order.
        list.sort(new OriginalComparator());
        List<String> names = new ArrayList<>();
        for (AudioEffect effect : list) {
            names.add(effect.name);
        }
        assertEquals(Arrays.asList("Original", "Chipmunk", "Echo", "Robot"), names);
    }
}
