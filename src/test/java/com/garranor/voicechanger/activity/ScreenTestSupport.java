package com.garranor.voicechanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.un4seen.bass.BASS;

import playback.BassPlayer;

/** Shared by the screen tests: driving the main looper, the screen's player, taps, a MediaStore. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Runs the main looper (and the background work it waits on) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Whether the screen's player is playing (what the BASS stand-in reports for its channel). */
    static boolean playing(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("player");
        field.setAccessible(true);
        BassPlayer player = (BassPlayer) field.get(activity);
        return player != null && player.isPlaying();
    }

    /**
     * The one non-decode channel of the BASS stand-in that plays, or 0 when none does. A stream
     * opened on anyFile gives the newest handle, which bounds the search.
     */
    static int playingChannel(String anyFile) {
        int newest = BASS.BASS_StreamCreateFile(anyFile, 0, 0, BASS.BASS_STREAM_DECODE);
        assertTrue("BASS not started", newest != 0);
        BASS.BASS_StreamFree(newest);
        int found = 0;
        for (int h = 1; h < newest; h++) {
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            if (BASS.BASS_ChannelIsActive(h) == BASS.BASS_ACTIVE_PLAYING && BASS.BASS_ChannelGetInfo(h, info)
                    && (info.flags & BASS.BASS_STREAM_DECODE) == 0) {
                assertEquals("more than one channel plays", 0, found);
                found = h;
            }
        }
        return found;
    }

    /**
     * The view a tap on text lands on: the visible view showing that text ("#id" names a view by
     * id), the control it labels, or its nearest clickable parent; null when nothing shows it.
     */
    public static View tapTarget(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean byId = text.startsWith("#") && (view.getId() >>> 24) == 0x7f
                && text.substring(1).equals(view.getResources().getResourceEntryName(view.getId()));
        if (byId || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            if (!view.isClickable() && view.getLabelFor() != View.NO_ID) {
                // A word that labels a control taps the control.
                view = ((View) view.getParent()).findViewById(view.getLabelFor());
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tapTarget(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * MediaStore's audio table: serves its rows (DATA, DATE_ADDED, ALBUM, ARTIST) newest first only
     * when asked to, and records the deletes it is asked for.
     */
    public static class MediaProvider extends ContentProvider {
        private static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST);

        public final List<Object[]> rows = new ArrayList<>();
        final List<String> deletes = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Object[]> result = new ArrayList<>(rows);
            if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)
                    && "date_added desc".equalsIgnoreCase(String.valueOf(sortOrder).trim())) {
                result.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : result) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row[COLUMNS.indexOf(column)]);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deletes.add(uri + " " + selection + " " + Arrays.toString(args));
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
