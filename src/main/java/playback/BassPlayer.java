package playback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

/**
 * Plays one audio file through BASS, which the screen must have initialised. The file is opened as
 * a decode stream wrapped in a BASS_FX tempo stream (through a reverse stream first when asked),
 * so the effects screen can set pitch, tempo and effects on getChannel().
 */
public class BassPlayer {

    private static final String TAG = BassPlayer.class.getSimpleName();

    private final String path;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int channel;
    private boolean looping;
    private PlaybackListener listener;

    public BassPlayer(String path) {
        this.path = path;
    }

    public boolean open() {
        return open(false);
    }

    /**
     * Opens the file, played backwards when reverse is set. A BASS error (file missing or
     * unreadable, BASS not initialised) is logged and gives false, leaving the player not playing.
     */
    public boolean open(boolean reverse) {
        release();
        channel = createStream(path, reverse, false);
        if (channel == 0) {
            return false;
        }
        BASS.BASS_ChannelFlags(channel, looping ? BASS.BASS_SAMPLE_LOOP : 0, BASS.BASS_SAMPLE_LOOP);
        // BASS calls END syncs on its own thread; the listener is told on the main thread.
        BASS.BASS_ChannelSetSync(channel, BASS.BASS_SYNC_END, 0, (handle, chan, data, user) -> {
            if (!looping) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onCompleted();
                    }
                });
            }
        }, null);
        return true;
    }

    /**
     * Builds the chain file decode stream, then a reverse stream when reverse is set, then a tempo
     * stream (itself a decode stream when decode is set); each stream frees its source with it.
     * Returns the tempo stream, or 0 after logging the BASS error.
     */
    public static int createStream(String path, boolean reverse, boolean decode) {
        int chan = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        if (chan == 0) {
            Log.w(TAG, "BASS error " + BASS.BASS_ErrorGetCode() + " opening " + path);
            return 0;
        }
        if (reverse) {
            chan = wrap(chan, BASS_FX.BASS_FX_ReverseCreate(chan, 2f,
                    BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE));
        }
        if (chan != 0) {
            chan = wrap(chan, BASS_FX.BASS_FX_TempoCreate(chan,
                    (decode ? BASS.BASS_STREAM_DECODE : 0) | BASS_FX.BASS_FX_FREESOURCE));
        }
        return chan;
    }

    private static int wrap(int source, int stream) {
        if (stream == 0) {
            Log.w(TAG, "BASS_FX error " + BASS.BASS_ErrorGetCode());
            BASS.BASS_StreamFree(source);
        }
        return stream;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Resumes where it was paused; a stream that has played to its end starts again.
     */
    public void play() {
        if (channel == 0) {
            return;
        }
        long length = BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE);
        BASS.BASS_ChannelPlay(channel, BASS.BASS_ChannelGetPosition(channel, BASS.BASS_POS_BYTE) >= length);
    }

    public void pause() {
        if (isPlaying()) {
            BASS.BASS_ChannelPause(channel);
        }
    }

    /**
     * Positions past the end go to the end.
     */
    public void seekTo(long ms) {
        if (channel == 0) {
            return;
        }
        long bytes = BASS.BASS_ChannelSeconds2Bytes(channel, Math.max(0, ms) / 1000.0);
        long length = BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE);
        BASS.BASS_ChannelSetPosition(channel, Math.min(bytes, length), BASS.BASS_POS_BYTE);
    }

    public boolean isPlaying() {
        return channel != 0 && BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_PLAYING;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (channel != 0) {
            BASS.BASS_ChannelFlags(channel, looping ? BASS.BASS_SAMPLE_LOOP : 0, BASS.BASS_SAMPLE_LOOP);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the streams; a completion not yet delivered is dropped. The player can be opened again.
     */
    public void release() {
        if (channel != 0) {
            BASS.BASS_StreamFree(channel);
            channel = 0;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
