/*
 * Tests MyAudioActivity's list of device audio, fed by a ContentProvider registered under the
 * "media" authority and filled by song(), which writes a zero-filled file and adds a row with its
 * path and date. start() builds the screen, waits until either the empty message shows or the list
 * has an adapter, then settles the looper so the rows are laid out. The tests cover filtering and
 * ordering, play and pause through the row buttons, the path returned by Next, the empty state,
 * and closing the screen while the scan is running. Each test frees BASS first.
 */
package com.garranor.voicechanger.activity;

import static com.garranor.voicechanger.activity.ScreenTestSupport.playing;
import static com.garranor.voicechanger.activity.ScreenTestSupport.settle;
import static com.garranor.voicechanger.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garranor.voicechanger.R;
import com.un4seen.bass.BASS;

import helpers.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyAudioActivityTest {

    private ScreenTestSupport.MediaProvider media;
    private File dir;

    @Before
    public void reset() {
        BASS.BASS_Free();
        AdConfig.Companion.setAdsCounting(10);
        // Registering under MediaStore's "media" authority routes the screen's queries to rows
        // added by song(); a new provider per test starts with no rows.
        media = Robolectric.setupContentProvider(ScreenTestSupport.MediaProvider.class, "media");
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void listsOnlyMp3RowsNewestFirst() throws Exception {
        // The provider ignores the selection, so dropping voice.m4a and notes.wav is the screen's
        // own filtering; it sorts only on a "date_added desc" request, so the expected 300, 200,
        // 100 order shows the screen asked for it.
        song("old.mp3", 100);
        song("voice.m4a", 400);
        song("new.mp3", 300);
        song("notes.wav", 250);
        song("middle.mp3", 200);
        MyAudioActivity activity = start();

        assertEquals(Arrays.asList("new.mp3", "middle.mp3", "old.mp3"), shownNames(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void tappingARowPlaysAndTappingAgainPauses() throws Exception {
        song("first.mp3", 200);
        song("second.mp3", 100);
        MyAudioActivity activity = start();

        // Row 1 is second.mp3, since its date 100 sorts after 200; only the playing row shows the
        // pause icon and the main color.
        tap(activity, 1);
        assertTrue(playing(activity));
        assertRow(activity, 1, R.drawable.pause, R.color.main_color);
        assertRow(activity, 0, R.drawable.play, R.color.primaryTextDarkColor);

        tap(activity, 1);
        assertFalse(playing(activity));
        assertRow(activity, 1, R.drawable.play, R.color.primaryTextDarkColor);
    }

    @Test
    public void nextReturnsThePathOfThePlayingRow() throws Exception {
        song("first.mp3", 200);
        String second = song("second.mp3", 100);
        MyAudioActivity activity = start();

        // Next with nothing played yet, and again after a play and a pause, must leave the screen
        // open; only a row playing at the time of the tap returns its path.
        activity.findViewById(R.id.btnNext).performClick();
        assertFalse(activity.isFinishing());
        tap(activity, 1);
        tap(activity, 1);
        activity.findViewById(R.id.btnNext).performClick();
        assertFalse(activity.isFinishing());

        tap(activity, 1);
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // second was playing at row 1, so its absolute path comes back under "MyAudio".
        assertEquals(second, shadowOf(activity).getResultIntent().getStringExtra("MyAudio"));
    }

    @Test
    public void noRowsShowsNoResult() throws Exception {
        // The .ogg row is filtered out, leaving no rows, so the no-result text replaces the list.
        song("ringtone.ogg", 100);
        MyAudioActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_voices).getVisibility());
    }

    @Test
    public void leavingWhileTheScanRunsDoesNotCrash() throws Exception {
        // Replaces the provider registered in reset with one that blocks the scan on its first
        // row.
        media = Robolectric.setupContentProvider(HeldMediaProvider.class, "media");
        song("first.mp3", 200);
        song("second.mp3", 100);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads are captured instead of lost, so the final assertion
        // can see them; the previous handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            ActivityController<MyAudioActivity> screen = Robolectric.buildActivity(MyAudioActivity.class).setup();
            // The scan has reached its first row and is now blocked.
            waitFor(() -> HeldMediaProvider.scanning.getCount() == 0);
            // The screen is destroyed while the scan is held, and only then is the scan released.
            screen.pause().stop().destroy();
            HeldMediaProvider.leave.countDown();
            // Gives the released scan time to finish and post its result toward the destroyed
            // screen; settle then runs whatever was posted.
            Thread.sleep(500);
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(null, crash.get());
    }

    /** Holds the scan on its first row until the test has closed the screen. */
    public static class HeldMediaProvider extends ScreenTestSupport.MediaProvider {
        /**
         * The test body counts leave down; once at zero, a latch stays open.
         */
        static final CountDownLatch scanning = new CountDownLatch(1);
        static final CountDownLatch leave = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new CursorWrapper(super.query(uri, projection, selection, args, sortOrder)) {
                @Override
                public boolean moveToNext() {
                    // Signals the test, then blocks for up to 5 s, so a test that never releases
                    // the latch does not hang forever.
                    scanning.countDown();
                    try {
                        leave.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                    return super.moveToNext();
                }
            };
        }
    }

    /** Adds a MediaStore row for a 5 s file of raw PCM, which the BASS stand-in plays. */
    private String song(String name, long dateAdded) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[44100 * 2 * 5]);
        }
        // Values follow MediaProvider's column order (DATA, DATE_ADDED, ALBUM, ARTIST); dateAdded
        // is boxed as a Long, which the provider's sort casts to.
        media.rows.add(new Object[]{file.getAbsolutePath(), dateAdded, "Album", "Artist"});
        // The same absolute path goes into the row and back to the caller, so tests can compare it
        // with the path the screen returns.
        return file.getAbsolutePath();
    }

    private static MyAudioActivity start() throws InterruptedException {
        MyAudioActivity activity = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        // Either outcome counts as a finished scan: an empty result shows the no-result text,
        // otherwise an adapter is set.
        waitFor(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE
                || ((ListView) activity.findViewById(R.id.list_voices)).getAdapter() != null);
        settle();
        return activity;
    }

    private static List<String> shownNames(Activity activity) {
        ListView list = activity.findViewById(R.id.list_voices);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are read, so this lists every row only when the whole
        // list fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_effect)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_voices);
        // ListView keeps children only for visible rows, so the child index is the position minus
        // the first visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(Activity activity, int position) throws InterruptedException {
        row(activity, position).findViewById(R.id.btn_play).performClick();
        // settle lets the tap's playback change and the row redraw finish before anything is
        // asserted.
        settle();
    }

    private static void assertRow(Activity activity, int position, int drawable, int color) {
        View row = row(activity, position);
        assertEquals(drawable, shadowOf(row.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
        // The expected color is resolved from its resource, so it compares with the text's actual
        // color value.
        assertEquals(ContextCompat.getColor(activity, color),
                ((TextView) row.findViewById(R.id.tv_name_effect)).getCurrentTextColor());
    }
}
