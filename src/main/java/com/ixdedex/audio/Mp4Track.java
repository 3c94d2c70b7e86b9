/*
 * Reads an MP4 box tree from a byte array and keeps the sample tables of the first track whose
 * sample entry matches the given type. walk recurses through the container boxes and fills sizes,
 * chunks, stsc and, from an esds, config; it stops at the end of the first matching trak. The
 * constructor then lays the samples out chunk by chunk, so offsets and count are ready once it
 * returns.
 */
package com.ixdedex.audio;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The first track of an MP4 (3GP) file whose sample entry has a given type: its samples' places,
 * from the sample sizes, chunk offsets and samples-per-chunk, and the decoder config of its esds.
 */
final class Mp4Track {
    int count;
    int[] offsets, sizes;
    byte[] config;
    private final ByteBuffer b;
    private final String type;
    /**
     * The sample entry type seen in the current trak, compared with type once that trak has been
     * walked.
     */
    private String entry;
    private boolean found;
    private long[] chunks;
    private int[] stsc;

    Mp4Track(byte[] data, String type) throws IOException {
        b = ByteBuffer.wrap(data);
        this.type = type;
        walk(0, data.length);
        if (!found) {
            throw new IOException("No " + (type.equals("samr") ? "AMR" : "AAC") + " track was found in this file.");
        }
        offsets = new int[sizes.length];
        // For each chunk, the samples follow one another from the chunk's offset. For example,
        // stsc {1,10,1, 3,5,1} gives chunks 1 and 2 ten samples each and every later chunk five.
        // count stops at the number of sizes.
        for (int c = 0, e = 0; c < chunks.length && count < sizes.length; c++) {
            // The last stsc entry whose first chunk (from 1) is at most this chunk
            while (e + 3 < stsc.length && stsc[e + 3] <= c + 1) {
                e += 3;
            }
            long p = chunks[c];
            for (int k = 0; k < stsc[e + 1] && count < sizes.length; k++, count++) {
                offsets[count] = (int) p;
                p += sizes[count];
            }
        }
    }

    private String name(int p) {
        return new String(b.array(), p, 4);
    }

    /** Reads the boxes from p to end, stopping after the first track with the entry type. */
    private void walk(int p, int end) {
        while (!found && p + 8 <= end) {
            long size = b.getInt(p) & 0xffffffffL;
            int q = p + 8;
            // A size of 1 means a 64-bit size follows the name; 0 means the box runs to the end of
            // its parent.
            if (size == 1) {
                size = b.getLong(q);
                q += 8;
            } else if (size == 0) {
                size = end - p;
            }
            switch (name(p + 4)) {
                case "trak":
                    entry = null;
                    walk(q, (int) (p + size));
                    // A non-matching trak may have filled the tables, but a later matching trak
                    // overwrites them, and walking stops once found is set.
                    found = type.equals(entry);
                    break;
                case "moov": case "mdia": case "minf": case "stbl":
                    walk(q, (int) (p + size));
                    break;
                case "stsd":
                    // The first sample entry; its children follow the 28 bytes of an audio entry
                    String e = name(q + 12);
                    if (e.equals(type)) {
                        // Only a matching entry's children are walked, so only that track's esds
                        // sets config.
                        walk(q + 44, q + 8 + b.getInt(q + 8));
                    }
                    entry = e;
                    break;
                case "esds":
                    // Skips the esds version and flags; the descriptors follow.
                    q += 4;
                    for (int tag = 0; tag != 5; ) {
                        tag = b.get(q++);
                        // Descriptor lengths use seven bits per byte, with the high bit meaning
                        // another byte follows; for example, 80 80 80 22 gives 34.
                        int len = 0, c;
                        do {
                            c = b.get(q++);
                            len = len << 7 | c & 0x7f;
                        } while ((c & 0x80) != 0);
                        if (tag == 3) {
                            int flags = b.get(q + 2);
                            // ES_Descriptor: ES_ID and flags, then the optional dependsOn ID, URL
                            // (a length byte plus text) and OCR ID. Its nested descriptors follow,
                            // so they are stepped into, not skipped.
                            q += 3 + ((flags & 0x80) != 0 ? 2 : 0) + ((flags & 0x40) != 0 ? 1 + (b.get(q + 3) & 0xff) : 0)
                                    + ((flags & 0x20) != 0 ? 2 : 0);
                        } else if (tag == 4) {
                            // DecoderConfigDescriptor has 13 fixed bytes before the nested
                            // DecoderSpecificInfo.
                            q += 13;
                        } else if (tag == 5) {
                            config = new byte[len];
                            b.position(q);
                            b.get(config);
                        } else {
                            q += len;
                        }
                    }
                    break;
                case "stsz":
                    sizes = new int[b.getInt(q + 8)];
                    for (int i = 0; i < sizes.length; i++) {
                        // A nonzero default sample_size at q + 4 applies to every sample;
                        // otherwise each size is read from the table at q + 12.
                        sizes[i] = b.getInt(q + 4) != 0 ? b.getInt(q + 4) : b.getInt(q + 12 + 4 * i);
                    }
                    break;
                case "stco": case "co64":
                    boolean wide = name(p + 4).equals("co64");
                    chunks = new long[b.getInt(q + 4)];
                    for (int i = 0; i < chunks.length; i++) {
                        chunks[i] = wide ? b.getLong(q + 8 + 8 * i) : b.getInt(q + 8 + 4 * i) & 0xffffffffL;
                    }
                    break;
                case "stsc":
                    // Each entry is a triple of first chunk (from 1), samples per chunk and
                    // description index, read as a flat array.
                    stsc = new int[3 * b.getInt(q + 4)];
                    for (int i = 0; i < stsc.length; i++) {
                        stsc[i] = b.getInt(q + 8 + 4 * i);
                    }
                    break;
            }
            // A size below 8 still moves past the box header, so a zero or bad size cannot stall
            // the loop.
            p += Math.max(8, size);
        }
    }
}
