/*
 * Collects the extensions of all four format sources into one array, in MP3, WAV, AAC, AMR order,
 * building new sources and a new list on each call.
 */
package com.ixdedex.audioformat;

import java.util.ArrayList;
import java.util.Collections;

public final class AudioFormats {

    /**
     * Every supported extension, lowercase with no leading dot, in a new array.
     */
    public static String[] getExtensions() {
        ArrayList<String> all = new ArrayList<String>();
        for (ExtensionSource source : new ExtensionSource[] { new Mp3Extensions(),
                new WavExtensions(), new AacExtensions(), new AmrExtensions() }) {
            Collections.addAll(all, source.getExtensions());
        }
        return all.toArray(new String[0]);
    }
}
