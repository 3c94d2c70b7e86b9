/*
 * Base for the format readers: a file is loaded whole into data, and a subclass's read turns it
 * into parallel arrays of frame offset, length and gain. create picks the subclass by extension,
 * loads the bytes and calls read; parse errors surface as RuntimeExceptions, which create wraps in
 * an IOException. Callers then set fades and gain, and writeFile clips a frame range and hands it
 * to the subclass's write, which reads those settings along with the recorded frames.
 */
package com.ixdedex.audio;

import com.ixdedex.audioformat.ExtensionSource;
import com.ixdedex.audioformat.ExtensionSources;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * An audio file read whole, frame by frame: each frame's place in the file and a gain value for
 * drawing (0..255). Writes a range of its frames with the fades and gain set before.
 */
public abstract class AudioFile {
    byte[] data;
    int numFrames, samplesPerFrame, sampleRate, channels;
    /**
     * Only the first numFrames entries are filled; the arrays grow ahead of use in addFrame.
     */
    int[] offsets = new int[0], lengths = new int[0], gains = new int[0];
    boolean fadeIn, fadeOut;
    /**
     * Gain in 1.5 dB steps, read by each subclass's write at the time of writing.
     */
    int gain;

    /**
     * Returns null when the extension is none of the supported ones. A false answer of the
     * callback stops the reading, and the frames read so far are kept.
     */
    public static AudioFile create(String path, ProgressCallback callback) throws IOException {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        // Formats are tried in a fixed order, MP3, WAV, AAC, AMR, so an extension listed by two
        // sources goes to the earlier one.
        AudioFile f = has(ExtensionSources.createMp3(), ext) ? new Mp3File()
                : has(ExtensionSources.create(), ext) ? new WavFile()
                : has(ExtensionSources.createAac(), ext) ? new AacFile()
                : has(ExtensionSources.createAmr(), ext) ? new AmrFile() : null;
        if (f == null) {
            return null;
        }
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is held in memory, and every frame offset indexes into this array.
            f.data = new byte[(int) file.length()];
            in.readFully(f.data);
        } catch (IOException e) {
            throw new IOException("The file " + file.getName() + " could not be read.", e);
        }
        // Parsers index data without bounds checks, so a truncated or malformed file shows up here
        // as a RuntimeException and is reported as a damaged file.
        try {
            f.read(callback);
        } catch (RuntimeException e) {
            throw new IOException("The file " + file.getName() + " is damaged or is not a valid "
                    + f.getFiletype() + " file.", e);
        }
        return f;
    }

    private static boolean has(ExtensionSource source, String ext) {
        return Arrays.asList(source.getExtensions()).contains(ext);
    }

    /** Fills the frames from data, asking the callback after each. */
    abstract void read(ProgressCallback callback) throws IOException;

    /** Writes frames start to end (exclusive), both within the frames read. */
    abstract void write(OutputStream out, int start, int end) throws IOException;

    public abstract String getFiletype();

    /** The extension writeFile writes, without the dot. */
    public abstract String getOutputExtension();

    void addFrame(int offset, int length, int gain) {
        // Capacity grows as 0, 64, 192, 448, ... (double plus 64), so appends cost amortised
        // constant time.
        if (numFrames == offsets.length) {
            int n = numFrames * 2 + 64;
            offsets = Arrays.copyOf(offsets, n);
            lengths = Arrays.copyOf(lengths, n);
            gains = Arrays.copyOf(gains, n);
        }
        offsets[numFrames] = offset;
        lengths[numFrames] = length;
        gains[numFrames++] = gain;
    }

    /** The n bits at bit position pos, big-endian. */
    static int bits(byte[] b, int pos, int n) {
        int v = 0;
        for (int i = 0; i < n; i++, pos++) {
            v = v << 1 | b[pos >> 3] >> (7 - (pos & 7)) & 1;
        }
        return v;
    }

    /** Sets the n bits at bit position pos to v. */
    static void setBits(byte[] b, int pos, int n, int v) {
        for (int i = n - 1; i >= 0; i--, pos++) {
            int mask = 0x80 >> (pos & 7);
            b[pos >> 3] = (byte) ((v >> i & 1) != 0 ? b[pos >> 3] | mask : b[pos >> 3] & ~mask);
        }
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int[] getFrameGains() {
        // A copy trimmed to numFrames, so the spare capacity and later changes to gains are not
        // exposed.
        return Arrays.copyOf(gains, numFrames);
    }

    public void setFadeIn(boolean on) {
        fadeIn = on;
    }

    public void setFadeOut(boolean on) {
        fadeOut = on;
    }

    /** Steps of 1.5 dB (x2^1/4 in amplitude), added to the following writes. */
    public void setGain(int steps) {
        gain = steps;
    }

    /**
     * Writes numFrames frames from startFrame as a playable file; a range past the end is cut at
     * the end.
     */
    public void writeFile(File out, int startFrame, int numFrames) throws IOException {
        // The sum is taken in long so a large count cannot overflow; for example, with 100 frames,
        // start 90 and count 20 give end 100.
        int end = (int) Math.min((long) startFrame + numFrames, this.numFrames);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            // A start past the end is pulled back to end, giving an empty range rather than a
            // negative one; the subclass then writes only its header or magic.
            write(os, Math.min(startFrame, end), end);
        }
    }
}
