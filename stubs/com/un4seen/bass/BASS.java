// Stand-in for the BASS audio engine (com.un4seen.bass.BASS, a native library no registry serves).
// A plain Java stand-in: it keeps handles, init state, channel state, position, length, flags,
// attributes, effects and their parameters, and reports errors through BASS_ErrorGetCode; it plays
// no sound and applies no effect. Files are read as WAV (16-bit PCM data chunk, its rate and
// channels); any other file is raw 16-bit mono PCM at 44100 Hz from its first byte. A playing
// channel reaches its end after its length's worth of SystemClock.uptimeMillis time, timed on the
// main looper; decode streams hand back the file's PCM unchanged through BASS_ChannelGetData.
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BASS {

    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_NOPLAY = 24;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;

    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_SYNC_END = 2;

    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class FloatValue {
        public float value;
    }

    /**
     * Only three fields; the library's BASS_CHANNELINFO also carries ctype, origres, plugin,
     * sample and filename.
     */
    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
        public int flags;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix;
        public float fDepth;
        public float fFeedback;
        public float fFrequency;
        public int lWaveform;
        public float fDelay;
    }

    public static class BASS_DX8_ECHO {
        public float fWetDryMix;
        public float fFeedback;
        public float fLeftDelay;
        public float fRightDelay;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain;
        public float fReverbMix;
        public float fReverbTime;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    /** One stream: the PCM it carries, its state, and what was set on it. */
    static final class Channel {
        int handle;
        byte[] pcm;
        int freq;
        int chans;
        int flags;
        int state = BASS_ACTIVE_STOPPED;
        long pos;
        long startTime;
        long startPos;
        int source;
        Runnable endTask;
        Handler handler;
        final Map<Integer, Float> attribs = new HashMap<>();
        final List<Object[]> syncs = new ArrayList<>();

        int block() {
            return chans * 2;
        }

        long currentPos() {
            if (state != BASS_ACTIVE_PLAYING) {
                return pos;
            }
            long bytes = (SystemClock.uptimeMillis() - startTime) * freq / 1000 * block();
            return Math.min(pcm.length, startPos + bytes);
        }
    }

    /** An effect set on a channel: its channel, type and last parameters. */
    static final class Fx {
        int channel;
        int type;
        Object params;
    }

    private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> BASS_OK);
    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static final Map<Integer, Fx> effects = new HashMap<>();
    private static boolean initialized;
    private static int nextHandle = 1;

    static boolean fail(int code) {
        error.set(code);
        return false;
    }

    private static boolean ok() {
        error.set(BASS_OK);
        return true;
    }

    static synchronized Channel channel(int handle) {
        Channel ch = channels.get(handle);
        if (ch == null) {
            fail(BASS_ERROR_HANDLE);
        }
        return ch;
    }

    static synchronized int addChannel(byte[] pcm, int freq, int chans, int flags, int source) {
        Channel ch = new Channel();
        ch.handle = nextHandle++;
        ch.pcm = pcm;
        ch.freq = freq;
        ch.chans = chans;
        ch.flags = flags;
        ch.source = source;
        channels.put(ch.handle, ch);
        ok();
        return ch.handle;
    }

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    /**
     * Device, freq and flags are ignored, and a single init state covers every device, where BASS
     * tracks each device apart.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) {
            return fail(BASS_ERROR_ALREADY);
        }
        initialized = true;
        return ok();
    }

    public static synchronized boolean BASS_Free() {
        if (!initialized) {
            return fail(BASS_ERROR_INIT);
        }
        for (Channel ch : channels.values()) {
            cancelEnd(ch);
        }
        channels.clear();
        effects.clear();
        initialized = false;
        return ok();
    }

    /** BASS_FX is built into this stand-in, so loading a plugin always gives a handle. */
    public static synchronized int BASS_PluginLoad(String file, int flags) {
        ok();
        return nextHandle++;
    }

    /**
     * Any handle succeeds here; BASS fails with BASS_ERROR_HANDLE for a handle that is not a
     * loaded plugin.
     */
    public static boolean BASS_PluginFree(int handle) {
        return ok();
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        synchronized (BASS.class) {
            if (!initialized) {
                fail(BASS_ERROR_INIT);
                return 0;
            }
        }
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(new File(file), "r")) {
            long size = in.length() - offset;
            if (length > 0) {
                size = Math.min(size, length);
            }
            data = new byte[(int) Math.max(0, size)];
            in.seek(offset);
            in.readFully(data);
        } catch (Exception e) {
            fail(BASS_ERROR_FILEOPEN);
            return 0;
        }
        int freq = 44100;
        int chans = 1;
        int start = 0;
        int end = data.length;
        if (end >= 12 && new String(data, 0, 4).equals("RIFF") && new String(data, 8, 4).equals("WAVE")) {
            boolean format = false;
            int dataStart = -1;
            int p = 12;
            while (p + 8 <= data.length) {
                String id = new String(data, p, 4);
                int chunkSize = le(data, p + 4, 4);
                int body = p + 8;
                if (id.equals("fmt ") && body + 16 <= data.length) {
                    int tag = le(data, body, 2);
                    chans = le(data, body + 2, 2);
                    freq = le(data, body + 4, 4);
                    int bits = le(data, body + 14, 2);
                    // Only 16-bit integer PCM is accepted; BASS also opens 8-, 24- and 32-bit and
                    // floating-point WAV files.
                    format = (tag == 1 || tag == 0xFFFE) && bits == 16 && chans > 0 && freq > 0;
                } else if (id.equals("data")) {
                    dataStart = body;
                    // A header written before the data's size is known may hold 0 or too much.
                    end = chunkSize <= 0 || body + (long) chunkSize > data.length
                            ? data.length : body + chunkSize;
                    break;
                }
                if (chunkSize < 0 || body + (long) chunkSize > data.length) {
                    break;
                }
                p = body + chunkSize + (chunkSize & 1);
            }
            if (!format || dataStart < 0) {
                fail(BASS_ERROR_FILEFORM);
                return 0;
            }
            start = dataStart;
        }
        int bytes = end - start;
        bytes -= bytes % (chans * 2);
        byte[] pcm = new byte[bytes];
        System.arraycopy(data, start, pcm, 0, bytes);
        return addChannel(pcm, freq, chans, flags, 0);
    }

    private static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        cancelEnd(ch);
        channels.remove(handle);
        for (Iterator<Fx> it = effects.values().iterator(); it.hasNext(); ) {
            if (it.next().channel == handle) {
                it.remove();
            }
        }
        if (ch.source != 0 && channels.containsKey(ch.source)) {
            BASS_StreamFree(ch.source);
        }
        return ok();
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        if ((ch.flags & BASS_STREAM_DECODE) != 0) {
            return fail(BASS_ERROR_DECODE);
        }
        if (restart) {
            ch.pos = 0;
        } else if (ch.state == BASS_ACTIVE_PLAYING) {
            return ok();
        }
        start(ch);
        return ok();
    }

    private static void start(Channel ch) {
        cancelEnd(ch);
        ch.state = BASS_ACTIVE_PLAYING;
        ch.startTime = SystemClock.uptimeMillis();
        ch.startPos = ch.pos;
        long frames = (ch.pcm.length - ch.pos) / ch.block();
        long delay = (frames * 1000 + ch.freq - 1) / ch.freq;
        ch.endTask = () -> reachEnd(ch);
        ch.handler = new Handler(Looper.getMainLooper());
        ch.handler.postDelayed(ch.endTask, delay);
    }

    private static void cancelEnd(Channel ch) {
        if (ch.endTask != null) {
            ch.handler.removeCallbacks(ch.endTask);
            ch.endTask = null;
        }
    }

    private static void reachEnd(Channel ch) {
        List<Object[]> syncs;
        synchronized (BASS.class) {
            if (channels.get(ch.handle) != ch || ch.state != BASS_ACTIVE_PLAYING) {
                return;
            }
            ch.endTask = null;
            if ((ch.flags & BASS_SAMPLE_LOOP) != 0) {
                ch.pos = 0;
                start(ch);
            } else {
                ch.pos = ch.pcm.length;
                ch.state = BASS_ACTIVE_STOPPED;
            }
            syncs = new ArrayList<>(ch.syncs);
        }
        for (Object[] sync : syncs) {
            ((SYNCPROC) sync[1]).SYNCPROC((Integer) sync[0], ch.handle, 0, sync[2]);
        }
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        if (ch.state != BASS_ACTIVE_PLAYING) {
            return fail(BASS_ERROR_NOPLAY);
        }
        ch.pos = ch.currentPos();
        ch.state = BASS_ACTIVE_PAUSED;
        cancelEnd(ch);
        return ok();
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        ch.pos = ch.currentPos();
        ch.state = BASS_ACTIVE_STOPPED;
        cancelEnd(ch);
        return ok();
    }

    /** A decode channel counts as playing until all its data has been read. */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        Channel ch = channel(handle);
        if (ch == null) {
            return BASS_ACTIVE_STOPPED;
        }
        ok();
        if ((ch.flags & BASS_STREAM_DECODE) != 0) {
            return ch.pos < ch.pcm.length ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED;
        }
        return ch.state;
    }

    /**
     * mode is ignored and the length is always in bytes, where BASS reads mode and can report
     * other units.
     */
    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        ok();
        return ch.pcm.length;
    }

    /**
     * As with the length, mode is ignored here and every position is in bytes, in
     * BASS_ChannelSetPosition too.
     */
    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        ok();
        return ch.currentPos();
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        if (pos < 0 || pos > ch.pcm.length) {
            return fail(BASS_ERROR_POSITION);
        }
        ch.pos = pos - pos % ch.block();
        if (ch.state == BASS_ACTIVE_PLAYING) {
            start(ch);
        }
        return ok();
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        ok();
        return (double) pos / ch.block() / ch.freq;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        ok();
        return (long) (pos * ch.freq) * ch.block();
    }

    /** Sets the flags in mask to those in flags; returns the channel's flags, or -1. */
    public static synchronized int BASS_ChannelFlags(int handle, int flags, int mask) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        // Any flag in mask changes, BASS_STREAM_DECODE included; BASS changes only its modifiable
        // flags, such as BASS_SAMPLE_LOOP, and leaves the rest as they are.
        ch.flags = (ch.flags & ~mask) | (flags & mask);
        ok();
        return ch.flags;
    }

    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        info.freq = ch.freq;
        info.chans = ch.chans;
        info.flags = ch.flags;
        return ok();
    }

    /** Only BASS_SYNC_END syncs are ever called: when a playing channel reaches its end. */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel ch = channel(handle);
        if (ch == null) {
            return 0;
        }
        int sync = nextHandle++;
        // The mask drops BASS_SYNC_ONETIME and BASS_SYNC_MIXTIME, so a one-time sync fires at
        // every end instead of once, and param is ignored.
        if ((type & 0xFFFFFF) == BASS_SYNC_END) {
            ch.syncs.add(new Object[]{sync, proc, user});
        }
        ok();
        return sync;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        // Any attribute number and value is stored as given; BASS checks the attribute and fails
        // on an unknown one.
        ch.attribs.put(attrib, value);
        return ok();
    }

    /** An attribute never set reads 0. */
    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Channel ch = channel(handle);
        if (ch == null) {
            return false;
        }
        // BASS instead gives the channel's defaults for unset attributes, such as 1 for volume and
        // the sample rate for frequency.
        Float v = ch.attribs.get(attrib);
        value.value = v == null ? 0f : v;
        return ok();
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        if (channel(handle) == null) {
            return 0;
        }
        // Every type and priority is accepted and no effect touches the data; BASS fails with
        // BASS_ERROR_ILLTYPE on an unknown type.
        Fx fx = new Fx();
        fx.channel = handle;
        fx.type = type;
        int fxHandle = nextHandle++;
        effects.put(fxHandle, fx);
        ok();
        return fxHandle;
    }

    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        Fx fx = effects.get(handle);
        if (fx == null) {
            return fail(BASS_ERROR_HANDLE);
        }
        // Any object is kept without the check that it matches the effect's type, which BASS
        // makes.
        fx.params = params;
        return ok();
    }

    /**
     * Copies the next bytes of a decode channel into buffer (from its start, whatever its
     * position); returns the count, or -1 (BASS_ERROR_ENDED) once all data has been read.
     */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel ch = channel(handle);
        if (ch == null) {
            return -1;
        }
        if ((ch.flags & BASS_STREAM_DECODE) == 0) {
            fail(BASS_ERROR_DECODE);
            return -1;
        }
        if (ch.pos >= ch.pcm.length) {
            fail(BASS_ERROR_ENDED);
            return -1;
        }
        // length is used as a plain byte count; BASS takes flags such as BASS_DATA_FLOAT and
        // BASS_DATA_FFT512 from its high bits, which here would only inflate the count.
        int n = (int) Math.min(length - length % ch.block(), ch.pcm.length - ch.pos);
        ByteBuffer out = buffer.duplicate();
        out.clear();
        out.put(ch.pcm, (int) ch.pos, n);
        ch.pos += n;
        ok();
        return n;
    }
}
