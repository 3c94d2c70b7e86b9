/*
 * Returns the extensions 3gpp, 3gp and amr in a new array each call.
 */
package com.ixdedex.audioformat;

final class AmrExtensions implements ExtensionSource {

    @Override
    public String[] getExtensions() {
		return new String[] { "3gpp", "3gp", "amr" };
	}
}
