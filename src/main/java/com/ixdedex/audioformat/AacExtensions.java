/*
 * Returns the extensions aac and m4a in a new array on each call.
 */
package com.ixdedex.audioformat;

final class AacExtensions implements ExtensionSource {

    @Override
	public String[] getExtensions() {
		return new String[] { "aac", "m4a" };
	}
}
