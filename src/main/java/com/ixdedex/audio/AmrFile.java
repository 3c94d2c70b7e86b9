/*
 * Splits AMR-NB bytes into frames and writes a range of them back out as a raw .amr stream. read
 * scans either the bytes after the raw magic or each sample of the 3GP track that Mp4Track finds,
 * and records every frame through addFrame. write prefixes the magic and copies the recorded bytes
 * unchanged, so the fades and gain set on AudioFile have no effect here.
 */
package com.ixdedex.audio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AMR-NB, raw (.amr) or in a 3GP 'samr' track; 160 samples per frame at 8000 Hz. A frame's gain
 * is 0 for SID and no-data frames and a constant level for speech. Written as raw .amr, the
 * frames copied (they can't take gain or fades without decoding).
 */
final class AmrFile extends AudioFile {
    private static final byte[] MAGIC = "#!AMR\n".getBytes();
    /** Frame sizes with their header byte, by frame type. */
    private static final int[] SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };
    private static final int SPEECH_GAIN = 128;

    /** Adds the frames from p to end; false when the callback asks to stop. */
    private boolean frames(int p, int end, ProgressCallback callback) {
        while (p < end) {
            // The frame type is the four bits under 0x78 of the header byte; for example, 0x3c
            // gives type 7, a 32-byte frame.
            int type = data[p] >> 3 & 15;
            // A frame that would run past end is dropped, and nothing after it in this range is
            // read.
            if (p + SIZES[type] > end) {
                break;
            }
            // Types 0 to 7 hold speech; type 8 and the one-byte types get gain 0, so they draw as
            // silence.
            addFrame(p, SIZES[type], type < 8 ? SPEECH_GAIN : 0);
            p += SIZES[type];
            if (!callback.onProgress((double) p / data.length)) {
                return false;
            }
        }
        return true;
    }

    @Override
    void read(ProgressCallback callback) throws IOException {
        sampleRate = 8000;
        channels = 1;
        samplesPerFrame = 160;
        if (data.length >= 6 && new String(data, 0, 6).equals("#!AMR\n")) {
            frames(6, data.length, callback);
        } else {
            Mp4Track track = new Mp4Track(data, "samr");
            for (int i = 0; i < track.count; i++) {
                // A 3GP sample may hold several frames, so each sample's byte range is scanned
                // like a raw file; a stop request in any sample ends the whole read.
                if (!frames(track.offsets[i], track.offsets[i] + track.sizes[i], callback)) {
                    return;
                }
            }
        }
        if (numFrames == 0) {
            throw new IOException("No AMR audio was found in this file.");
        }
    }

    @Override
    void write(OutputStream out, int start, int end) throws IOException {
        out.write(MAGIC);
        for (int i = start; i < end; i++) {
            out.write(data, offsets[i], lengths[i]);
        }
    }

    @Override
    public String getFiletype() {
        return "AMR";
    }

    @Override
    public String getOutputExtension() {
        return "amr";
    }
}
