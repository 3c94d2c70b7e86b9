package com.ixdedex;

import java.io.File;

class SaveCompleteRunnable  implements Runnable {
    final SaveAudioThread thread;
    final File outFile;

    SaveCompleteRunnable( SaveAudioThread t, File of) {
        this.thread = t;
        this.outFile = of;
    }

    /**
     * Passes the saved file, title, path and format to the fragment on the handler's thread.
     */
    public void run() {
        thread.fragment.onSaveComplete(thread.title, thread.path, outFile, thread.format);
    }
}
