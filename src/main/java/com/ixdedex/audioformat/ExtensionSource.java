package com.ixdedex.audioformat;

/**
 * Supplies the file extensions of one audio format.
 */
public interface ExtensionSource {

	/**
	 * The implementations shown return lowercase names with no dot, as a new array.
	 */
	String[] getExtensions();

}
