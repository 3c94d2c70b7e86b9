/*
 * Factory whose create() builds a new WAV extension source on every call.
 */
package com.ixdedex.audioformat;

public class ExtensionSources extends ExtensionSourcesBase {

    public static ExtensionSource create() {
        return new WavExtensions();
    }
}
