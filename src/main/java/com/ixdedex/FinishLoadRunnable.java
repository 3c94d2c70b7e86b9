/*
 * Runnable that calls finishLoading on the loader's fragment; the load thread posts it to the
 * fragment's handler once loading succeeds.
 */
package com.ixdedex;

class FinishLoadRunnable  implements Runnable {
    final LoadAudioThread loader;

    FinishLoadRunnable( LoadAudioThread loader) {
        this.loader = loader;
    }

    public void run() {
        loader.fragment.finishLoading();
    }
}
