/*
 * Returns the single extension wav in a new array on each call.
 */
package com.ixdedex.audioformat;

final class WavExtensions implements ExtensionSource {

    @Override
	public String[] getExtensions() {
		return new String[] { "wav" };
	}
}
