/*
 * Writes mono 16-bit PCM samples into a WAV file. open deletes any old file and reserves a 44-byte
 * zeroed header, write appends samples and counts data bytes, and close flushes the stream and
 * then rewrites the header in place with the final sizes. open must come first, since write uses
 * the stream it creates.
 */
package app.audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavWriter {

    private BufferedOutputStream stream;
    private File file;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    /**
     * Number of sample bytes written so far; it fills both size fields of the header.
     */
    private int dataSize;

    public WavWriter(File file, int sampleRate, int channels, int bitsPerSample) {
        this.file = file;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        dataSize = 0;
    }

    private static void writeShortLittleEndian(BufferedOutputStream bo, short v) {
        try {
            // write(int) keeps only the low eight bits, so the low byte goes out first and then
            // the high byte.
            bo.write(v);
            bo.write(v >> 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeHeader() throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");

        raf.seek(0);
        // Bytes per sample, e.g. 16 bits gives (16 + 7) / 8 = 2.
        int bytesPerSample = (bitsPerSample + 7) / 8;

        raf.writeBytes("RIFF");
        // The RIFF size counts everything after its own field: 36 header bytes plus the data.
        raf.writeInt(Integer.reverseBytes(36 + dataSize));
        raf.writeBytes("WAVE");
        raf.writeBytes("fmt ");
        raf.writeInt(Integer.reverseBytes(16));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeShort(Short.reverseBytes((short) channels));
        raf.writeInt(Integer.reverseBytes(sampleRate));
        // Byte rate, e.g. 44100 Hz, mono, 16-bit gives 88200.
        raf.writeInt(Integer.reverseBytes(sampleRate * channels * bytesPerSample));
        raf.writeShort(Short.reverseBytes((short) (channels * bytesPerSample)));
        raf.writeShort(Short.reverseBytes((short) bitsPerSample));
        raf.writeBytes("data");
        raf.writeInt(Integer.reverseBytes(dataSize));
        raf.close();
    }

    public void close() throws IOException {
        if (stream != null) {
            stream.flush();
            stream.close();
        }
        // The stream is flushed and closed first because its buffer may still hold the 44 zero
        // bytes, which would otherwise overwrite the real header.
        writeHeader();
    }

    public boolean open() throws IOException {
        if (file.exists()) {
            file.delete();
        }
        if (file.createNewFile()) {
            stream = new BufferedOutputStream(new FileOutputStream(file), 16384);
            byte[] header = new byte[44];
            stream.write(header);
            return true;
        }
        return false;
    }

    public void write(short[] data, int offset, int size) {
        if (channels != 1) {
            return;
        }

        // size is an exclusive end index, not a count: offset 2 and size 5 write data[2] to
        // data[4] and add 6 to dataSize, while an offset equal to size writes nothing.
        if (offset > size) {
            throw new IndexOutOfBoundsException(String.format("offset %d is greater than length %d", offset, size));
        }
        while (offset < size) {
            writeShortLittleEndian(stream, data[offset]);
            dataSize += 2;
            offset++;
        }
    }
}
