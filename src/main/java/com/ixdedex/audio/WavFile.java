/*
 * Reads a PCM RIFF WAVE file as runs of 1152 sample frames and writes a range back as a fresh
 * 44-byte-header WAV. read finds the fmt and data chunks, checks the format, and records each
 * run's byte range with its peak as the gain. write decodes every sample through sample, applies
 * the gain and linear fades, clips, and re-encodes at the source bit depth; read must have set le
 * and bits first.
 */
package com.ixdedex.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * RIFF WAVE, PCM 8 or 16 bit, mono or stereo, in frames of 1152 samples. A frame's gain is its
 * peak sample (0..255); written with the gain applied and fades as linear ramps, clipped.
 */
final class WavFile extends AudioFile {
    /**
     * Little-endian view of data, shared by read, sample and write.
     */
    private ByteBuffer le;
    private int bits;

    /** The sample at p, on the 16-bit scale. */
    private int sample(int p) {
        // 8-bit samples are unsigned around 128 and are shifted onto the 16-bit scale; for
        // example, 200 gives 72 << 8 = 18432.
        return bits == 8 ? ((data[p] & 0xff) - 128) << 8 : le.getShort(p);
    }

    @Override
    void read(ProgressCallback callback) throws IOException {
        le = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || !new String(data, 0, 4).equals("RIFF") || !new String(data, 8, 4).equals("WAVE")) {
            throw new IOException("This is not a WAV file.");
        }
        int p = 12, fmt = -1, start = -1, end = 0;
        // The walk stops at the first data chunk, so a fmt chunk placed after it is never seen and
        // the file is refused.
        while (start < 0 && p + 8 <= data.length) {
            String id = new String(data, p, 4);
            int size = le.getInt(p + 4);
            if (id.equals("fmt ")) {
                fmt = p + 8;
            } else if (id.equals("data")) {
                start = p + 8;
                // A data size larger than the file is cut to the bytes actually present.
                end = (int) Math.min(data.length, (long) start + (size & 0xffffffffL));
            }
            // Chunks are padded to an even length, so an odd size skips one more byte.
            p += 8 + size + (size & 1);
        }
        if (fmt < 0 || start < 0 || le.getShort(fmt) != 1 || (channels = le.getShort(fmt + 2)) < 1 || channels > 2
                || (bits = le.getShort(fmt + 14)) != 8 && bits != 16) {
            throw new IOException("Only PCM WAV files of 8 or 16 bits, mono or stereo, can be read.");
        }
        sampleRate = le.getInt(fmt + 4);
        samplesPerFrame = 1152;
        // For example, 16-bit stereo gives 1152 * 2 * 2 = 4608 bytes per frame; the last frame may
        // be shorter.
        int step = samplesPerFrame * channels * bits / 8;
        for (p = start; p < end; p += step) {
            int e = Math.min(end, p + step), peak = 0;
            for (int q = p; q < e; q += bits / 8) {
                peak = Math.max(peak, Math.abs(sample(q)));
            }
            // Shifting by 7 maps the 16-bit peak onto the drawing scale; 16384 gives 128.
            addFrame(p, e - p, peak >> 7);
            if (!callback.onProgress((double) (e - start) / (end - start))) {
                return;
            }
        }
    }

    @Override
    void write(OutputStream out, int start, int end) throws IOException {
        int align = channels * bits / 8;
        // Counts sample frames (one sample per channel) from the first recorded frame's start to
        // the last one's end.
        int n = start == end ? 0 : (offsets[end - 1] + lengths[end - 1] - offsets[start]) / align;
        ByteBuffer b = ByteBuffer.allocate(44 + n * align).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * align).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * align).putShort((short) align).putShort((short) bits)
                .put("data".getBytes()).putInt(n * align);
        // Each step is a quarter power of two, so gain 4 doubles the amplitude and -4 halves it.
        double scale = Math.pow(2, gain / 4.0);
        // A fade covers 3 seconds, or half the range when that is shorter
        int fade = Math.min(3 * sampleRate, n / 2);
        for (int j = 0; j < n; j++) {
            double r = scale;
            if (fadeIn && j < fade) {
                // The fade-in starts at exactly 0 and the fade-out ends at exactly 0, since j and
                // n - 1 - j reach 0 at the range's ends.
                r = r * j / fade;
            }
            if (fadeOut && n - 1 - j < fade) {
                r = r * (n - 1 - j) / fade;
            }
            for (int c = 0; c < channels; c++) {
                // Clipped to 16 bits before re-encoding, so gains above 0 saturate instead of
                // wrapping.
                int v = (int) Math.max(-32768, Math.min(32767, Math.round(sample(offsets[start] + j * align + c * bits / 8) * r)));
                if (bits == 8) {
                    // Converts back to unsigned 8-bit by dropping the low byte and re-adding 128.
                    b.put((byte) ((v >> 8) + 128));
                } else {
                    b.putShort((short) v);
                }
            }
        }
        // The whole output is built in memory and written in one call.
        out.write(b.array());
    }

    @Override
    public String getFiletype() {
        return "WAV";
    }

    @Override
    public String getOutputExtension() {
        return "wav";
    }
}
