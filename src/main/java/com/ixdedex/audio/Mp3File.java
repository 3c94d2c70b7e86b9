/*
 * Finds MPEG Layer III frames in a byte array and writes a range of them with their global_gain
 * fields shifted. read skips an ID3v2 tag, resyncs byte by byte until two valid headers follow
 * each other, takes the stream parameters from the first audio frame, and stores each frame's
 * largest global_gain. write copies each frame, adds gain and fade offsets to every granule's
 * global_gain through bits and setBits, and rewrites the CRC when the frame has one.
 */
package com.ixdedex.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * MPEG 1, 2 and 2.5 Layer III. A frame's gain is the largest global_gain of its side info; the
 * frames are written as copies whose global_gains carry the gain and fades.
 */
final class Mp3File extends AudioFile {
    /** Sample rates by version bits (2.5, reserved, 2, 1) and rate index. */
    private static final int[][] RATES = { { 11025, 12000, 8000 }, { 0, 0, 0 },
            { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };
    private static final int[] KBPS1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
    private static final int[] KBPS2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };

    /**
     * The four header bytes as one big-endian int, so the field shifts below match the standard's
     * bit layout.
     */
    private static int header(byte[] b, int p) {
        return (b[p] & 0xff) << 24 | (b[p + 1] & 0xff) << 16 | (b[p + 2] & 0xff) << 8 | b[p + 3] & 0xff;
    }

    /** The length of the frame whose header is at p, or 0 when no Layer III header is there. */
    private int frameLength(int p) {
        int h = header(data, p);
        int version = h >> 19 & 3, kbps = h >> 12 & 15, rate = h >> 10 & 3;
        // Rejects a wrong sync word, the reserved version, a layer other than III, free or bad
        // bitrates, and the reserved rate.
        if (h >>> 21 != 0x7ff || version == 1 || (h >> 17 & 3) != 1 || kbps == 0 || kbps == 15 || rate == 3) {
            return 0;
        }
        // For example, MPEG 1 at 128 kbps and 44100 Hz gives 144000 * 128 / 44100 = 417 bytes,
        // plus 1 when the padding bit is set.
        return (version == 3 ? 144000 * KBPS1[kbps] : 72000 * KBPS2[kbps]) / RATES[version][rate] + (h >> 9 & 1);
    }

    /** The side info's length in bytes, for the frame at p. */
    private static int sideLength(byte[] b, int p) {
        int h = header(b, p);
        boolean mono = (h >> 6 & 3) == 3;
        // Channel mode 3 is mono; the two MPEG 1 sizes and the two MPEG 2 or 2.5 sizes are fixed
        // by the standard.
        return (h >> 19 & 3) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
    }

    /** The bit positions of every granule's and channel's global_gain in the frame at p. */
    private static int[] gainBits(byte[] b, int p) {
        int h = header(b, p);
        boolean mpeg1 = (h >> 19 & 3) == 3;
        int nch = (h >> 6 & 3) == 3 ? 1 : 2;
        // Skips the header and, when the protection bit is 0, the two CRC bytes; then
        // main_data_begin, the private bits and MPEG 1's scfsi; then the 21 bits of part2_3_length
        // and big_values. For example, MPEG 1 stereo without CRC gives bit 73.
        int bit = (p + ((h >> 16 & 1) == 0 ? 6 : 4)) * 8
                + (mpeg1 ? 9 + (nch == 1 ? 5 : 3) + 4 * nch : 8 + nch) + 21;
        int[] r = new int[mpeg1 ? 2 * nch : nch];
        for (int i = 0; i < r.length; i++) {
            // Each granule and channel entry spans 59 bits in MPEG 1 and 63 in MPEG 2, so MPEG 1
            // stereo gives bits 73, 132, 191 and 250.
            r[i] = bit + i * (mpeg1 ? 59 : 63);
        }
        return r;
    }

    /** Whether the frame at p is an encoder's Xing or Info frame: no audio, the file's frame count. */
    private boolean isInfoFrame(int p) {
        // The tag sits right after the side info, so its place depends on the CRC and the channel
        // mode.
        int tag = p + ((header(data, p) >> 16 & 1) == 0 ? 6 : 4) + sideLength(data, p);
        String s = new String(data, tag, 4, StandardCharsets.ISO_8859_1);
        return s.equals("Xing") || s.equals("Info");
    }

    /** CRC-16 (0x8005, from 0xffff) of header bytes 2 and 3 and the side info. */
    static int crc(byte[] f) {
        int crc = 0xffff;
        for (int i = 2; i < 6 + sideLength(f, 0); i++) {
            // Bytes 4 and 5 hold the CRC itself and are left out of the sum.
            if (i == 4) {
                i = 6;
            }
            crc ^= (f[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x8005) & 0xffff : crc << 1 & 0xffff;
            }
        }
        return crc;
    }

    @Override
    void read(ProgressCallback callback) throws IOException {
        int p = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is four bytes of seven bits each; for example, 00 00 02 01 gives 257,
            // so audio starts at 267. Flag 0x10 adds a 10-byte footer.
            p = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f)
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (p + 4 <= data.length) {
            int len = frameLength(p);
            if (len == 0) {
                p++;
                continue;
            }
            // A last frame cut short ends the scan, so it is never recorded.
            if (p + len > data.length) {
                break;
            }
            if (numFrames == 0 && (p + len + 4 > data.length || frameLength(p + len) == 0)) {
                // A first frame needs a valid header after it: random bytes hold lone headers
                p++;
                continue;
            }
            // Only a leading Xing or Info frame is skipped; it carries no audio, so it would
            // otherwise add a silent frame at the start.
            if (numFrames == 0 && isInfoFrame(p)) {
                p += len;
                continue;
            }
            // The rate, frame length and channels come from the first audio frame alone, and later
            // frames are assumed to match.
            if (numFrames == 0) {
                int h = header(data, p);
                sampleRate = RATES[h >> 19 & 3][h >> 10 & 3];
                samplesPerFrame = (h >> 19 & 3) == 3 ? 1152 : 576;
                channels = (h >> 6 & 3) == 3 ? 1 : 2;
            }
            int g = 0;
            for (int bit : gainBits(data, p)) {
                g = Math.max(g, bits(data, bit, 8));
            }
            addFrame(p, len, g);
            p += len;
            if (!callback.onProgress((double) p / data.length)) {
                return;
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 audio was found in this file.");
        }
    }

    @Override
    void write(OutputStream out, int start, int end) throws IOException {
        int n = end - start;
        // A fade covers 3 seconds, or half the range when that is shorter
        int fade = Math.min(3 * sampleRate / samplesPerFrame, n / 2);
        for (int i = start; i < end; i++) {
            byte[] f = Arrays.copyOfRange(data, offsets[i], offsets[i] + lengths[i]);
            // A fade lowers the gain by 60 steps (inaudible) at its silent end, linearly to 0
            int k = i - start, change = gain;
            if (fadeIn && k < fade) {
                // With fade 114, the first frame gets -60 and frame 113 gets -60 / 114, which
                // rounds to 0. The offset is added on top of the user gain.
                change -= 60 * (fade - k) / fade;
            }
            // The last frame has n - 1 - k = 0 and gets the full -60. In a range too short for two
            // fades, both ramps can apply to the middle frames.
            if (fadeOut && n - 1 - k < fade) {
                change -= 60 * (fade - (n - 1 - k)) / fade;
            }
            for (int bit : gainBits(f, 0)) {
                // Clamped because global_gain is an 8-bit field; a gain that would go below 0 or
                // above 255 is held at the limit.
                setBits(f, bit, 8, Math.max(0, Math.min(255, bits(f, bit, 8) + change)));
            }
            // Protection bit 0 means a CRC is present; the CRC covers the side info just changed,
            // so it has to be recomputed.
            if ((f[1] & 1) == 0) {
                int crc = crc(f);
                f[4] = (byte) (crc >> 8);
                f[5] = (byte) crc;
            }
            out.write(f);
        }
    }

    @Override
    public String getFiletype() {
        return "MP3";
    }

    @Override
    public String getOutputExtension() {
        return "mp3";
    }
}
