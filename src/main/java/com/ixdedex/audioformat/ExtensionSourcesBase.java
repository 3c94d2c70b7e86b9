/*
 * Static factories returning the package's MP3, AAC and AMR extension sources, so code in other
 * packages can use them.
 */
package com.ixdedex.audioformat;

/**
 * Reaches the package's MP3, AAC and AMR sources from outside the package; ExtensionSources adds
 * WAV. Each call returns a new source.
 */
public class ExtensionSourcesBase {

    public static ExtensionSource createMp3() {
        return new Mp3Extensions();
    }

    public static ExtensionSource createAac() {
        return new AacExtensions();
    }

    public static ExtensionSource createAmr() {
        return new AmrExtensions();
    }
}
