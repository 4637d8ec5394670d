/*
 * Decodes an MP3 file into 16-bit little-endian PCM, one frame at a time, behind the AudioDecoder
 * interface. open decodes the first frame up front to learn the sample rate, channel count and
 * estimated length. It leaves that frame's samples buffered, so the first read returns them. read
 * hands out buffered bytes and calls decodeFrame for another frame only once they are used up.
 * decodeFrame refills the shared pcm, pcmLength and pcmPosition fields together.
 */
package com.allavel.client.core.folder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** MP3 files through JLayer, one frame at a time. */
final class Mp3Decoder implements AudioDecoder {
    private final InputStream in;
    private final Bitstream bits;
    private final Decoder decoder = new Decoder();
    /**
     * Reused across frames and only ever grown; pcmLength marks how much of it holds the current
     * frame, and pcmPosition how much of that has been read.
     */
    private byte[] pcm = new byte[0];
    private int pcmLength;
    private int pcmPosition;
    private int sampleRate;
    private int channels;
    private long durationMs;

    private Mp3Decoder(InputStream in) {
        this.in = in;
        this.bits = new Bitstream(in);
    }

    /** Decodes the first frame at once, so a file without one fails here rather than later. */
    static AudioDecoder open(Path file) throws IOException {
        long size = Files.size(file);
        Mp3Decoder d = new Mp3Decoder(new BufferedInputStream(Files.newInputStream(file)));
        try {
            Header first = d.decodeFrame();
            if (first == null) {
                throw new IOException("no MP3 frame in " + file.getFileName());
            }
            // Taken from the decoder only after the first frame has been decoded.
            d.sampleRate = d.decoder.getOutputFrequency();
            d.channels = d.decoder.getOutputChannels();
            // header_pos is read after the first frame, so bytes before it, such as leading tags,
            // are left out of the audio size the length estimate uses.
            long audioBytes = Math.max(0L, size - d.bits.header_pos());
            // total_ms takes an int, so a file over Integer.MAX_VALUE bytes is estimated as if it
            // were that long.
            d.durationMs = (long) first.total_ms((int) Math.min(Integer.MAX_VALUE, audioBytes));
            return d;
        } catch (IOException | RuntimeException e) {
            // Closes the stream on a failed open, since the caller never receives a decoder it
            // could close.
            d.close();
            throw e;
        }
    }

    @Override
    public int sampleRate() {
        return sampleRate;
    }

    @Override
    public int channels() {
        return channels;
    }

    @Override
    public long durationMs() {
        return durationMs;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        // A loop rather than a single decode, so a frame that yields no samples is skipped instead
        // of being returned as a zero-length read.
        while (pcmPosition == pcmLength) {
            if (decodeFrame() == null) {
                return -1;
            }
        }
        // Returns at most what is left of the current frame: 4608 buffered bytes copied into an
        // 8192-byte buf returns 4608 and leaves the rest of buf untouched.
        int n = Math.min(buf.length, pcmLength - pcmPosition);
        System.arraycopy(pcm, pcmPosition, buf, 0, n);
        pcmPosition += n;
        return n;
    }

    /** Decodes the next frame into {@link #pcm}; null at the end of the stream. */
    private Header decodeFrame() throws IOException {
        try {
            Header h = bits.readFrame();
            if (h == null) {
                return null;
            }
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bits);
            // Releases the frame from the bitstream once it is decoded, before the next readFrame.
            bits.closeFrame();
            short[] samples = out.getBuffer();
            int count = out.getBufferLength();
            if (pcm.length < count * 2) {
                pcm = new byte[count * 2];
            }
            for (int i = 0; i < count; i++) {
                // Low byte first, then high byte: a sample of 0x1234 becomes 0x34 followed by
                // 0x12.
                pcm[2 * i] = (byte) samples[i];
                pcm[2 * i + 1] = (byte) (samples[i] >> 8);
            }
            pcmLength = count * 2;
            pcmPosition = 0;
            return h;
        } catch (JavaLayerException e) {
            throw new IOException("MP3 decoding failed", e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            bits.close();
        } catch (JavaLayerException e) {
            in.close();
        }
    }
}
