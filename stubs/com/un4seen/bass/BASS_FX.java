// Stand-in for the BASS_FX add-on (com.un4seen.bass.BASS_FX, a native library no registry serves).
// A plain Java stand-in over the BASS stand-in: tempo and reverse streams are made from a decode
// stream and carry its PCM unchanged (no effect is applied), with their own state and attributes.
package com.un4seen.bass;

public class BASS_FX {

    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return wrap(chan, flags);
    }

    public static int BASS_FX_ReverseCreate(int chan, float decBlock, int flags) {
        return wrap(chan, flags);
    }

    /** The new stream frees its source with it when BASS_FX_FREESOURCE is set. */
    private static int wrap(int chan, int flags) {
        synchronized (BASS.class) {
            BASS.Channel source = BASS.channel(chan);
            if (source == null) {
                return 0;
            }
            if ((source.flags & BASS.BASS_STREAM_DECODE) == 0) {
                BASS.fail(BASS.BASS_ERROR_DECODE);
                return 0;
            }
            int owned = (flags & BASS_FX_FREESOURCE) != 0 ? chan : 0;
            return BASS.addChannel(source.pcm, source.freq, source.chans, flags & ~BASS_FX_FREESOURCE, owned);
        }
    }
}
