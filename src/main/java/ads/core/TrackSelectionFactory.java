package ads.core;

/**
 * Factory for creating adaptive track selection
 */
public final class TrackSelectionFactory {
    private final Clock clock;

    public TrackSelectionFactory() {
        // No constructor accepts another clock, so every selection from this factory uses
        // Clock.DEFAULT.
        this.clock = Clock.DEFAULT;
    }

    // The type argument is not used; the selection is always created with type 0.
    protected final AdaptiveTrackSelection createTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, CheckpointList checkpoints) {
        return new AdaptiveTrackSelection(group, tracks, 0, bandwidthMeter,
                10000L,
                25000L,
                25000L,
                1279,
                719,
                0.7f,
                0.75f,
                checkpoints, clock);
    }
}
