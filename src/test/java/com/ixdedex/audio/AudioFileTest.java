/*
 * Builds small audio files byte by byte in a temporary folder and checks that AudioFile reads
 * them, reports their format and per-frame gains, and writes a chosen frame range back with gain
 * and fades applied. The helpers compose the inputs: cat joins arrays, ints writes big-endian
 * 32-bit values, box wraps a body in the size-and-type header MP4 boxes use, and bits sets bit
 * fields through AudioFile.setBits. save writes a range and parses the result again with
 * AudioFile.create, so every write is checked through the reader.
 */
package com.ixdedex.audio;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A progress callback that never cancels, so create reads the whole file.
     */
    private static final ProgressCallback GO = f -> true;

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] ints(int... v) {
        // ByteBuffer writes big-endian by default, the byte order that box sizes and table entries
        // need.
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int i : v) {
            b.putInt(i);
        }
        return b.array();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        // The size counts the 4 size bytes and 4 type bytes as well as the body, so box("ftyp",
        // "M4A ", ints(0)) is 8 + 8 = 16 bytes.
        return cat(ints(8 + body.length), type.getBytes(), body);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /** A byte array of the given size whose bits at each position take the value after it. */
    private static byte[] bits(int size, int... posBitsValue) {
        byte[] b = new byte[size];
        // Arguments come in triples of bit position, bit count and value, applied in order.
        for (int i = 0; i < posBitsValue.length; i += 3) {
            AudioFile.setBits(b, posBitsValue[i], posBitsValue[i + 1], posBitsValue[i + 2]);
        }
        return b;
    }

    private File file(String name, byte[]... parts) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), cat(parts));
        return f;
    }

    /** Writes the range as SaveAudioThread does and reads the output again. */
    private AudioFile save(AudioFile a, int start, int length) throws IOException {
        // The output name takes the extension AudioFile picks for the format, which for the m4a
        // input is aac.
        File out = new File(tmp.getRoot(), "out." + a.getOutputExtension());
        a.writeFile(out, start, length);
        return AudioFile.create(out.getPath(), GO);
    }

    /** MPEG 1 Layer III, 128 kbps, 44100 Hz, mono, no CRC: both granules' global_gain set. */
    private static byte[] mp3Frame(int gain) {
        // Bits are set first and the 4 header bytes copied over the start afterwards; the gain
        // fields at bits 71 and 130 lie past byte 4, so neither step overwrites the other.
        byte[] f = bits(417, 71, 8, gain, 130, 8, gain);
        System.arraycopy(bytes(0xff, 0xfb, 0x90, 0xc0), 0, f, 0, 4);
        return f;
    }

    private File mp3(int frames) throws IOException {
        byte[][] parts = new byte[frames + 2][];
        // A 10-byte ID3 header declaring 20 bytes of tag body, which contains the same four header
        // bytes mp3Frame writes; a count of 10 frames shows the tag and the stray bytes after it
        // are skipped rather than read as frames.
        parts[0] = bytes('I', 'D', '3', 3, 0, 0, 0, 0, 0, 20, 0xff, 0xfb, 0x90, 0xc0, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
        parts[1] = bytes(0xff, 0, 0xff);
        for (int i = 0; i < frames; i++) {
            // Frame i carries gain 100 + i, so a frame's gain tells its position after a save.
            parts[i + 2] = mp3Frame(100 + i);
        }
        return file("a.mp3", parts);
    }

    @Test
    public void mp3ReadsFramesAndWritesGainAndFade() throws IOException {
        AudioFile a = AudioFile.create(mp3(10).getPath(), GO);
        assertEquals("MP3", a.getFiletype());
        assertEquals(10, a.getNumFrames());
        assertEquals(1152, a.getSamplesPerFrame());
        assertEquals(44100, a.getSampleRate());
        assertEquals(1, a.getChannels());
        assertEquals(100, a.getFrameGains()[0]);
        // Frames 2 to 7 carry gains 102 to 107; setGain(2) lifts them to 104 to 109 and the
        // fade-in takes 60, 40 and 20 off the first three, giving 44, 65 and 86, then 107, 108 and
        // 109.
        a.setGain(2);
        a.setFadeIn(true);
        // Half of 6 frames is shorter than 3 seconds: 60, 40, 20 steps off
        assertArrayEquals(new int[] { 44, 65, 86, 107, 108, 109 }, save(a, 2, 6).getFrameGains());
    }

    @Test
    public void mp3EncoderInfoFrameIsNoAudio() throws IOException {
        byte[] info = mp3Frame(0);
        System.arraycopy("Info".getBytes(), 0, info, 4 + 17, 4); // after the mono side info
        // The frame marked Info where the mono side info ends is left out of the count and of the
        // written data, which is exactly the two audio frames.
        AudioFile a = AudioFile.create(file("i.mp3", info, mp3Frame(100), mp3Frame(101)).getPath(), GO);
        assertEquals(2, a.getNumFrames());
        assertArrayEquals(cat(mp3Frame(100), mp3Frame(101)), save(a, 0, 2).data);
    }

    @Test
    public void wavReadsPeaksAndWritesGainAndFadeOut() throws IOException {
        // A 44-byte PCM header for 16-bit mono at 8000 Hz, followed by 3 × 2304 bytes of samples
        // all equal to -1000, which AudioFile splits into three frames.
        ByteBuffer b = ByteBuffer.allocate(44 + 3 * 2304).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 3 * 2304).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(3 * 2304);
        while (b.hasRemaining()) {
            b.putShort((short) -1000);
        }
        AudioFile a = AudioFile.create(file("a.wav", b.array()).getPath(), GO);
        assertArrayEquals(new int[] { 7, 7, 7 }, a.getFrameGains());
        assertEquals(8000, a.getSampleRate());
        // setGain(4) doubles the samples: the first output sample, at byte 44 right after the
        // header, reads -2000, and the fade-out brings the last sample to 0.
        a.setGain(4);
        a.setFadeOut(true);
        AudioFile out = save(a, 1, 2);
        assertArrayEquals(new int[] { 15, 15 }, out.getFrameGains());
        ByteBuffer o = ByteBuffer.wrap(out.data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(-2000, o.getShort(44));
        assertEquals(0, o.getShort(out.data.length - 2));
    }

    @Test
    public void m4aReadsTrackAndWritesAdts() throws IOException {
        // Four 8-byte AAC frames whose bit fields give the gains read back as 90, 100, 110 and 0.
        byte[][] frames = { bits(8, 0, 3, 0, 7, 8, 90), // SCE
                bits(8, 0, 3, 1, 7, 1, 1, 12, 6, 2, 19, 2, 1, 23, 8, 100), // CPE, long window, M/S
                bits(8, 0, 3, 1, 7, 1, 1, 9, 2, 2, 12, 4, 3, 16, 7, 0x50, 23, 2, 1, 43, 8, 110), // short
                bits(8, 0, 3, 6) }; // FIL
        byte[] esds = bytes(3, 22, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x12, 0x10);
        // stsz lists four samples of 8 bytes, stco two chunk offsets, 24 and 48, and stsc puts 3
        // samples in chunk 1 and 1 in chunk 2. The offsets fit the layout: ftyp is 16 bytes and
        // the mdat header 8, so mdat data starts at 24 and the fourth frame at 24 + 3 × 8 = 48.
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), box("mp4a", new byte[28], box("esds", ints(0), esds))),
                box("stsz", ints(0, 0, 4, 8, 8, 8, 8)), box("stco", ints(0, 2, 24, 48)),
                box("stsc", ints(0, 2, 1, 3, 1, 2, 1, 1)));
        File in = file("a.m4a", box("ftyp", "M4A ".getBytes(), ints(0)), box("mdat", cat(frames)),
                box("moov", box("trak", box("mdia", box("minf", stbl)))));
        AudioFile a = AudioFile.create(in.getPath(), GO);
        assertArrayEquals(new int[] { 90, 100, 110, 0 }, a.getFrameGains());
        a.setGain(5);
        // Saving frames 1 to 3 drops the first frame; the written ADTS stream is read back with
        // its own sample rate, channel count and 1024 samples per frame.
        AudioFile out = save(a, 1, 3);
        assertEquals("aac", a.getOutputExtension());
        assertArrayEquals(new int[] { 100, 110, 0 }, out.getFrameGains());
        assertEquals(44100, out.getSampleRate());
        assertEquals(2, out.getChannels());
        assertEquals(1024, out.getSamplesPerFrame());
    }

    /**
     * Frames of 32 and 6 bytes shared by the AMR tests.
     */
    private static final byte[] SPEECH = cat(bytes(0x3c), new byte[31]), SID = bytes(0x44, 1, 2, 3, 4, 5);

    @Test
    public void amrReads3gpTrackAndWritesRaw() throws IOException {
        // The file holds two tracks; the first has an s263 sample entry and is skipped, and the
        // samr track supplies the audio. Its tables give one chunk at offset 24 with two samples
        // of 38 and 1 bytes, covering SPEECH, SID and the last byte, yet three frames are read
        // back.
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), box("samr", new byte[28])),
                box("stsz", ints(0, 0, 2, 38, 1)), box("stco", ints(0, 1, 24)), box("stsc", ints(0, 1, 1, 2, 1)));
        File in = file("a.3gp", box("ftyp", "3gp4".getBytes(), ints(0)), box("mdat", SPEECH, SID, bytes(0x7c)),
                box("moov", box("trak", box("mdia", box("minf", box("stbl", box("stsd", ints(0, 1),
                        box("s263", new byte[28])))))), box("trak", box("mdia", box("minf", stbl)))));
        AudioFile a = AudioFile.create(in.getPath(), GO);
        assertEquals(8000, a.getSampleRate());
        assertEquals(160, a.getSamplesPerFrame());
        a.setGain(10);
        a.setFadeIn(true);
        AudioFile out = save(a, 0, 3);
        assertArrayEquals(new int[] { 128, 0, 0 }, out.getFrameGains());
        // The output is the AMR file header followed by the input frames byte for byte.
        assertArrayEquals(cat("#!AMR\n".getBytes(), SPEECH, SID, bytes(0x7c)), out.data);
    }

    @Test
    public void unsupportedAndMalformedFiles() throws IOException {
        // An unknown extension or none at all gives null instead of an exception.
        assertNull(AudioFile.create(file("a.ogg", new byte[100]).getPath(), GO));
        assertNull(AudioFile.create(file("noext", new byte[100]).getPath(), GO));
        // Each name pairs with the data at the same index; missing.mp3 has no data and is never
        // created.
        String[] bad = { "x.mp3", "x.wav", "x.aac", "x.m4a", "y.m4a", "x.amr", "missing.mp3" };
        byte[][] data = { new byte[500], cat("RIFF....WAVEfmt ".getBytes(), bytes(16, 0, 0, 0)), new byte[500],
                box("ftyp", ints(0)), cat(box("ftyp"), box("moov", ints(1000, 0x7472616b))), "#!AMR\n".getBytes() };
        for (int i = 0; i < bad.length; i++) {
            String path = i < data.length ? file(bad[i], data[i]).getPath() : new File(tmp.getRoot(), bad[i]).getPath();
            try {
                AudioFile.create(path, GO);
                fail(bad[i]);
            } catch (IOException e) {
                // Every failure message starts with a capital letter and ends with file. or read.
                assertTrue(e.getMessage(), e.getMessage().matches("[A-Z].*(file|read)\\.$"));
            }
        }
    }

    @Test
    public void cancelKeepsThePartRead() throws IOException {
        int[] calls = { 0 };
        // The callback's third call returns false; the frames read until then are kept, leaving
        // three.
        AudioFile a = AudioFile.create(mp3(10).getPath(), f -> ++calls[0] < 3);
        assertEquals(3, a.getNumFrames());
    }

    @Test
    public void rangePastTheEndIsCut() throws IOException {
        // The file has four frames, so a range from 2 with length 10 keeps only frames 2 and 3,
        // whose gains read back as 128 and 0.
        AudioFile a = AudioFile.create(file("a.amr", "#!AMR\n".getBytes(), SPEECH, SID, SPEECH, SID).getPath(), GO);
        assertArrayEquals(new int[] { 128, 0 }, save(a, 2, 10).getFrameGains());
    }

    /** CRC-16 of header bytes 2-3 and the side info, bit by bit. */
    private static int crc(byte[] f) {
        // Starts at 0xffff and shifts in one bit at a time with polynomial 0x8005; the loop covers
        // bits 16 to 31, then jumps to bit 48, skipping bytes 4 and 5 where the CRC is stored, and
        // runs through 17 bytes of side info up to bit 184.
        int crc = 0xffff;
        for (int i = 16; i < (6 + 17) * 8; i = i == 31 ? 48 : i + 1) {
            int top = crc >> 15 ^ f[i >> 3] >> (7 - (i & 7)) & 1;
            crc = (top != 0 ? crc << 1 ^ 0x8005 : crc << 1) & 0xffff;
        }
        return crc;
    }

    @Test
    public void gainIsClampedAndCrcRecomputed() throws IOException {
        // MPEG 2 Layer III with CRC, 64 kbps, 22050 Hz, stereo: one granule, two global_gains
        byte[] f = bits(208, 79, 8, 250, 142, 8, 10);
        // The gain fields at bits 79 and 142 start at 250 and 10; the 208-byte frame is written
        // twice so the second frame's CRC, at bytes 212 and 213, is checked too.
        System.arraycopy(bytes(0xff, 0xf2, 0x80, 0), 0, f, 0, 4);
        AudioFile a = AudioFile.create(file("c.mp3", f, f).getPath(), GO);
        assertEquals(576, a.getSamplesPerFrame());
        // +20 takes 250 to 270, clamped at 255, while 10 becomes 30; -20 gives 230 and clamps -10
        // at 0. Each save must rewrite both frames' CRCs to match the changed bits.
        for (int gain : new int[] { 20, -20 }) {
            a.setGain(gain);
            byte[] o = save(a, 0, 2).data;
            assertEquals(gain > 0 ? 255 : 230, AudioFile.bits(o, 79, 8));
            assertEquals(gain > 0 ? 30 : 0, AudioFile.bits(o, 142, 8));
            assertEquals(crc(o), (o[4] & 0xff) << 8 | o[5] & 0xff);
            assertEquals(crc(Arrays.copyOfRange(o, 208, 416)), (o[212] & 0xff) << 8 | o[213] & 0xff);
        }
    }
}
