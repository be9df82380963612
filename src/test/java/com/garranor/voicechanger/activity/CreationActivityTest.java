/*
 * Screen tests for CreationActivity, which lists the .mp3 recordings in Music/"Voice changer".
 * Each test writes files with chosen modification times and starts the activity. It waits until
 * the loading view is gone and the app's background work has settled, then taps controls in the
 * first list row. It then checks the icons, dialogs, intents, files, toasts and MediaStore deletes
 * that follow. reset gives each test mounted storage rooted at the Music folder's parent, a new
 * MediaProvider that records deletes, and a call to BASS_Free before the screen starts.
 */
package com.garranor.voicechanger.activity;

import static com.garranor.voicechanger.activity.ScreenTestSupport.playing;
import static com.garranor.voicechanger.activity.ScreenTestSupport.settle;
import static com.garranor.voicechanger.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garranor.voicechanger.R;
import com.un4seen.bass.BASS;

import helpers.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    /**
     * Milliseconds in one minute, used to back-date file modification times.
     */
    private static final long MINUTE = 60_000L;

    private ScreenTestSupport.MediaProvider media;
    private File dir;

    @Before
    public void reset() throws Exception {
        // Also cleared before each test, so FileProvider reads its roots again from this test's
        // storage folder.
        clearFileProviderCache();
        BASS.BASS_Free();
        AdConfig.Companion.setAdsCounting(10);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // External storage is rooted at the parent of Music, so the Music folder and the
        // recordings folder lie inside it.
        ShadowEnvironment.setExternalStorageDirectory(music.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(ScreenTestSupport.MediaProvider.class, "media");
        dir = new File(music, "Voice changer");
        // mkdirs returns false when the folder already exists, so either outcome is accepted.
        assertTrue(dir.mkdirs() || dir.isDirectory());
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, and every test has its own
     * storage folder.
     */
    @After
    public void clearFileProviderCache() throws Exception {
        // Reflection reaches FileProvider's private static cache. Clearing it forces the roots to
        // be read again for the current storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void listsOnlyMp3FilesNewestFirstWithTheirAge() throws Exception {
        // take1 is 3 days and 1 hour old, and camp3 is 10 minutes old. The .txt and .wav files
        // must not be listed.
        recording("take1.mp3", 3 * 24 * 60 + 60);
        recording("camp3.mp3", 10);
        recording("notes.txt", 0);
        recording("clip.wav", 1);
        CreationActivity activity = start();

        ListView list = activity.findViewById(R.id.list_voices);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_name_effect) + " | " + text(list.getChildAt(i), R.id.tv_time));
        }
        // camp3.mp3 shows that only the extension is dropped, even though "mp3" also appears
        // inside the name. The older file comes second.
        assertEquals(Arrays.asList("camp3 | 10 minutes ago", "take1 | 3 days ago"), rows);
    }

    @Test
    public void playAndPauseFlipTheRow() throws Exception {
        recording("take1.mp3", 5);
        CreationActivity activity = start();

        // The first tap starts playback and gives the row the pause drawable. The second tap
        // pauses and brings back the play drawable.
        tap(activity, R.id.btn_play);
        assertTrue(playing(activity));
        assertEquals(R.drawable.pause, playIcon(activity));

        tap(activity, R.id.btn_play);
        assertFalse(playing(activity));
        assertEquals(R.drawable.play, playIcon(activity));
    }

    @Test
    public void shareOpensAChooserWithTheFileUri() throws Exception {
        recording("take1.mp3", 5);
        CreationActivity activity = start();

        tap(activity, R.id.btn_share);
        // The row's share button opens an options dialog, and its txtShare entry leads to the
        // chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is handed out through the app's FileProvider authority as a content URI rather
        // than as a file path.
        assertEquals("com.garranor.voicechanger.provider", uri.getAuthority());
        assertEquals("take1.mp3", uri.getLastPathSegment());
    }

    @Test
    public void deleteAsksFirstThenRemovesFileAndMediaRow() throws Exception {
        File file = recording("take1.mp3", 5);
        CreationActivity activity = start();

        // Answering no leaves the file, the MediaStore and the toasts untouched.
        confirmDelete(activity, R.id.textViewNegative);
        assertTrue(file.exists());
        assertTrue(media.deletes.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        confirmDelete(activity, R.id.textViewPositive);
        assertFalse(file.exists());
        // The provider records each delete as "uri selection [args]". The row is matched by its
        // _data column holding the file's absolute path.
        assertEquals(Arrays.asList(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + " _data=? [" + file.getAbsolutePath() + "]"),
                media.deletes);
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // With its only file gone, the list ends up showing the empty message. This happens
        // asynchronously, so the check is polled.
        waitFor(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyFolderShowsNoResultAndBackCloses() throws Exception {
        // A folder holding only a non-mp3 file counts as empty.
        recording("notes.txt", 5);
        CreationActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_voices).getVisibility());

        // A back key press must finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** Writes a 5 s file of raw PCM (what the BASS stand-in plays) aged the given minutes. */
    private File recording(String name, long ageMinutes) throws IOException {
        // 5 s of 16-bit mono at 44100 Hz takes 44100 × 2 × 5 bytes, all zero.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[44100 * 2 * 5]);
        }
        // The extra 20 s keeps each file a little past its whole-minute age, so 10 minutes is
        // shown as "10 minutes ago".
        assertTrue(file.setLastModified(new Date().getTime() - ageMinutes * MINUTE - 20_000L));
        return file;
    }

    private static CreationActivity start() throws InterruptedException {
        // setup takes the activity through create, start and resume.
        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // The list is filled in the background. Waiting for the loading view to hide and then
        // settling makes sure the rows exist before a test reads them.
        waitFor(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        settle();
        return activity;
    }

    /**
     * Opens the row's options, chooses delete, checks the confirmation title and taps the given
     * answer. The dialog must close after either answer.
     */
    private static void confirmDelete(Activity activity, int answer) throws InterruptedException {
        tap(activity, R.id.btn_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_delete), text(confirm.getWindow().getDecorView(), R.id.textViewTitle));
        confirm.findViewById(answer).performClick();
        assertFalse(confirm.isShowing());
        settle();
    }

    /**
     * Every tap targets the first row, which holds the newest file.
     */
    private static void tap(Activity activity, int button) throws InterruptedException {
        ((ListView) activity.findViewById(R.id.list_voices)).getChildAt(0).findViewById(button).performClick();
        settle();
    }

    private static int playIcon(Activity activity) {
        View row = ((ListView) activity.findViewById(R.id.list_voices)).getChildAt(0);
        // The button's state is read from the drawable resource its background was created from.
        return shadowOf(row.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
