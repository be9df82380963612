/*
 * Async transform that wraps each InputStream input in a DecodedStream, using fixed options, and
 * returns an already-completed result.
 */
package ads.core;

import async.PendingResult;
import java.io.InputStream;

/**
 * Maps input streams to decoded results
 */
public final class StreamDecoderMapper implements AsyncTransform {
    public final DecodeOptions options;

    public StreamDecoderMapper(final DecodeOptions options) {
        this.options = options;
    }

    @Override
    public final PendingResult apply(Object input) {
        // The input must be an InputStream or the cast throws; no decoding happens inside this
        // call.
        return PendingResults.immediate(new DecodedStream((InputStream) input, options));
    }
}
