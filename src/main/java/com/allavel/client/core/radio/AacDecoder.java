/*
 * `open` scans the whole file once, recording each frame's payload range until a header is missing
 * or runs past the end. It then builds the decoder from the first header and decodes one frame at
 * once. `read` hands out that frame's PCM and decodes the next frame whenever the current one is
 * used up, with nextFrame, pcm and pcmPosition as the shared cursor. Sample rate and channels come
 * from the output buffer, so they are known only after that first decode.
 */
package com.allavel.client.core.radio;

import com.allavel.client.core.folder.AudioDecoder;
import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import org.jcodec.codecs.aac.ADTSParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * AAC in ADTS frames, decoded from memory by the JAAD decoder that jcodec carries. Opening at a
 * position skips whole frames, so playback starts without decoding what it passes over.
 */
final class AacDecoder implements AudioDecoder {
    /** Samples per channel in one AAC frame. */
    private static final int FRAME_SAMPLES = 1024;

    private final byte[] content;
    /** Start and end offsets of each frame's payload, header left out. */
    private final List<int[]> frames;
    private final Decoder decoder;
    private final SampleBuffer out = new SampleBuffer();
    private final long durationMs;
    private int nextFrame;
    /**
     * Bytes of the last decoded frame, and how many of them `read` has already handed out.
     */
    private byte[] pcm = new byte[0];
    private int pcmPosition;

    private AacDecoder(byte[] content, List<int[]> frames, Decoder decoder, long durationMs,
                       int first) {
        this.content = content;
        this.frames = frames;
        this.decoder = decoder;
        this.durationMs = durationMs;
        this.nextFrame = first;
        // PCM comes out little-endian.
        out.setBigEndian(false);
    }

    static AudioDecoder open(byte[] content, long positionMs) throws IOException {
        List<int[]> frames = new ArrayList<int[]>();
        ADTSParser.Header first = null;
        int at = 0;
        while (at + 7 <= content.length) {
            ADTSParser.Header h = ADTSParser.read(ByteBuffer.wrap(content, at, content.length - at));
            // Stops at the first missing header, a size smaller than the 7-byte header, or a frame
            // running past the end.
            if (h == null || h.getSize() < 7 || at + h.getSize() > content.length) {
                break; // a cut-off tail ends the track
            }
            if (first == null) {
                first = h;
            }
            // The payload starts after the 7-byte header, or after 9 bytes when a CRC follows it.
            // A 300-byte frame at 0 without CRC gives {7, 300}.
            frames.add(new int[] {at + (h.getCrcAbsent() == 1 ? 7 : 9), at + h.getSize()});
            at += h.getSize();
        }
        if (first == null || first.getSampleRate() <= 0) {
            throw new IOException("not ADTS AAC");
        }
        // Integer microseconds per frame: at 44100 Hz, 1024 * 1000000 / 44100 is 23219. A start at
        // 1000 ms then skips 1000000 / 23219 = 43 frames.
        long frameMicros = FRAME_SAMPLES * 1000_000L / first.getSampleRate();
        // At least the last frame is left, so the decoder can still name its format.
        int skip = (int) Math.min(frames.size() - 1, Math.max(0, positionMs) * 1000 / frameMicros);
        // All frames are decoded with the settings taken from the first header.
        byte[] config = ADTSParser.adtsToStreamInfo(first).array();
        AacDecoder d = new AacDecoder(content, frames, new Decoder(config),
                frames.size() * frameMicros / 1000, skip);
        d.decodeFrame(); // learns the output format now, and fails here on data it cannot read
        return d;
    }

    @Override
    public int sampleRate() {
        return out.getSampleRate();
    }

    @Override
    public int channels() {
        return out.getChannels();
    }

    @Override
    public long durationMs() {
        return durationMs;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        // Loops until some PCM is left, decoding further frames as needed. Only running out of
        // frames returns -1.
        while (pcmPosition == pcm.length) {
            if (nextFrame >= frames.size()) {
                return -1;
            }
            decodeFrame();
        }
        int n = Math.min(buf.length, pcm.length - pcmPosition);
        System.arraycopy(pcm, pcmPosition, buf, 0, n);
        pcmPosition += n;
        return n;
    }

    private void decodeFrame() throws IOException {
        int[] f = frames.get(nextFrame++);
        // Copies exactly one payload out, since the decoder takes a whole array as one frame.
        byte[] payload = new byte[f[1] - f[0]];
        System.arraycopy(content, f[0], payload, 0, payload.length);
        decoder.decodeFrame(payload, out);
        pcm = out.getData();
        pcmPosition = 0;
    }

    @Override
    public void close() {
        // Marks every frame as used: later reads return what is left of the current frame, then
        // -1.
        nextFrame = frames.size();
    }
}
