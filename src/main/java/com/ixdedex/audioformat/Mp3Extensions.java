/*
 * Returns the single extension mp3 in a new array on each call.
 */
package com.ixdedex.audioformat;

final class Mp3Extensions implements ExtensionSource {

    @Override
    public String[] getExtensions() {
        return new String[] { "mp3" };
    }
}
