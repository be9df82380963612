package playback;

/**
 * Told on the main thread when a BassPlayer has played its file to the end (never while looping).
 */
public interface PlaybackListener {
    void onCompleted();
}
