/*
 * Parses AAC audio into frame offsets, lengths and gains, and writes a range of frames back out as
 * ADTS. read picks the container by an "ftyp" box at byte 4: MP4 frames come from Mp4Track's
 * sample table, and ADTS frames come from scanning for sync words. Both paths take each frame's
 * gain from frameGain. write relies on profile, rateIndex and channels, which read sets from the
 * track config or from the first ADTS header.
 */
package com.ixdedex.audio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AAC in ADTS (.aac) or in an MP4 (.m4a) mp4a track, 1024 samples per frame. A frame's gain is
 * the global_gain of its first channel element. Written as ADTS, each header built from the
 * track's config; the frames can't take gain or fades without decoding, so they are copied.
 */
final class AacFile extends AudioFile {
    /**
     * Sample rate for each 4-bit frequency index, in index order.
     */
    private static final int[] RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350 };
    /** ADTS profile (object type - 1) and sampling frequency index. */
    private int profile, rateIndex;

    /** The global_gain of the first channel element (SCE, LFE or CPE) of the raw block at p. */
    private int frameGain(int p) {
        // id is the 3-bit element type, and bit then points past it and the 4-bit instance tag.
        // For SCE and LFE, and for a CPE without a common window, global_gain comes next; the &&
        // reads the CPE's common_window bit only when id is 1.
        int id = bits(data, p * 8, 3), bit = p * 8 + 7;
        if (id == 1 && bits(data, bit++, 1) == 1) {
            // A common window: ics_info, then the M/S mask
            int sequence = bits(data, bit + 1, 2), maxSfb, groups = 1;
            // Sequence 2 is eight short windows, with a 4-bit max_sfb and a 7-bit grouping whose
            // zero bits each start a new group, so grouping 0b1011011 gives 1 + 7 - 5 = 3 groups.
            // Otherwise, max_sfb has 6 bits and a single predictor flag bit follows.
            if (sequence == 2) {
                maxSfb = bits(data, bit + 4, 4);
                groups += 7 - Integer.bitCount(bits(data, bit + 8, 7));
                bit += 15;
            } else {
                maxSfb = bits(data, bit + 4, 6);
                bit += 11;
            }
            // Skips the 2-bit ms_mask_present and, when it is 1, one ms_used bit per group and
            // band; the first channel's global_gain follows.
            bit += 2 + (bits(data, bit, 2) == 1 ? groups * maxSfb : 0);
        } else if (id != 0 && id != 1 && id != 3) {
            // Element types other than SCE, CPE and LFE give a gain of 0.
            return 0;
        }
        return bits(data, bit, 8);
    }

    @Override
    void read(ProgressCallback callback) throws IOException {
        samplesPerFrame = 1024;
        // More than 8 bytes with "ftyp" at offset 4 marks an MP4 file; anything else is scanned as
        // ADTS.
        if (data.length > 8 && new String(data, 4, 4).equals("ftyp")) {
            Mp4Track track = new Mp4Track(data, "mp4a");
            // AudioSpecificConfig: object type (5 bits), frequency index (4), channels (4)
            profile = (track.config[0] >> 3 & 31) - 1;
            rateIndex = bits(track.config, 5, 4);
            channels = bits(track.config, 9, 4);
            sampleRate = RATES[rateIndex];
            for (int i = 0; i < track.count; i++) {
                addFrame(track.offsets[i], track.sizes[i], frameGain(track.offsets[i]));
                // A false from the callback stops reading at once, before the empty check, so a
                // cancelled read never throws.
                if (!callback.onProgress((double) (i + 1) / track.count)) {
                    return;
                }
            }
        } else {
            for (int p = 0; p + 7 <= data.length; ) {
                // head is 7 bytes when protection_absent is set and 9 with a CRC; len is the
                // 13-bit frame_length, header included.
                int head = (data[p + 1] & 1) != 0 ? 7 : 9, len = bits(data, p * 8 + 30, 13);
                // The mask checks the 12 sync bits and the 2 layer bits, ignoring the version and
                // protection bits. A mismatch, or a frame with no payload, moves ahead one byte to
                // resync.
                if ((data[p] & 0xff) != 0xff || (data[p + 1] & 0xf6) != 0xf0 || len <= head) {
                    p++;
                    continue;
                }
                // A frame cut off by the end of the data ends the scan without being added.
                if (p + len > data.length) {
                    break;
                }
                // The format fields come from the first valid header only; later frames are taken
                // to match it.
                if (numFrames == 0) {
                    profile = bits(data, p * 8 + 16, 2);
                    rateIndex = bits(data, p * 8 + 18, 4);
                    channels = bits(data, p * 8 + 23, 3);
                    sampleRate = RATES[rateIndex];
                }
                // The stored frame excludes the header; write builds a fresh header.
                addFrame(p + head, len - head, frameGain(p + head));
                p += len;
                // Progress is the byte position divided by the data length.
                if (!callback.onProgress((double) p / data.length)) {
                    return;
                }
            }
        }
        // Reached only when no frame was added, e.g. for data with no valid sync word.
        if (numFrames == 0) {
            throw new IOException("No AAC audio was found in this file.");
        }
    }

    @Override
    void write(OutputStream out, int start, int end) throws IOException {
        // start is inclusive and end exclusive, both as frame indexes.
        for (int i = start; i < end; i++) {
            // len counts the 7-byte header: a 300-byte frame gives 307, written as 0 in the low 2
            // bits of the fourth byte, 38 in the fifth and 0x60 | 0x1f in the sixth. The 13-bit
            // field holds at most 8191.
            int len = lengths[i] + 7;
            // MPEG-4, no CRC, buffer fullness 0x7ff, one raw data block
            out.write(new byte[] { (byte) 0xff, (byte) 0xf1,
                    (byte) (profile << 6 | rateIndex << 2 | channels >> 2),
                    (byte) (channels << 6 | len >> 11), (byte) (len >> 3), (byte) (len << 5 | 0x1f), (byte) 0xfc });
            out.write(data, offsets[i], lengths[i]);
        }
    }

    @Override
    public String getFiletype() {
        return "AAC";
    }

    @Override
    public String getOutputExtension() {
        return "aac";
    }
}
