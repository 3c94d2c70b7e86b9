/*
 * Progress callback that ignores the reported fraction and always returns true; the save thread
 * passes it when re-reading the file it has just written.
 */
package com.ixdedex;

import com.ixdedex.audio.ProgressCallback;

class ContinueProgressListener  implements ProgressCallback {
    final SaveAudioThread thread;

    ContinueProgressListener( SaveAudioThread t) {
        this.thread = t;
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        return true;
    }
}
