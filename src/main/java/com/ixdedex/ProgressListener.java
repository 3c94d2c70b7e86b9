/*
 * Progress callback for the editor that moves the progress dialog at most about every 100 ms and
 * returns the fragment's running flag to the caller.
 */
package com.ixdedex;

import com.ixdedex.audio.ProgressCallback;

 class ProgressListener  implements ProgressCallback{
    final AudioEditorFragment fragment;

    ProgressListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        // For example, a max of 100 and a fraction of 0.37 set the progress to 37; calls within
        // 100 ms of the last update are skipped.
        if (now - fragment.lastProgressUpdate > 100) {
            fragment.progressDialog.setProgress(
                    (int) (fragment.progressDialog.getMax() * fractionComplete));
            fragment.lastProgressUpdate = now;
        }
        return fragment.running;
    }
}
