package com.ixdedex.audio;

/**
 * Told how far an audio file has been read.
 */
public interface ProgressCallback {

    /**
     * @param fractionComplete the part read so far, 0 to 1
     * @return false to stop reading
     */
    boolean onProgress(double fractionComplete);
}
