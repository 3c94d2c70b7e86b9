package com.ixdedex;

import java.io.File;

class SaveCompleteRunnable  implements Runnable {
    final SaveAudioThread thread;
    final File outFile;

    SaveCompleteRunnable(SaveAudioThread thread, File outFile) {
        this.thread = thread;
        this.outFile = outFile;
    }

    /**
     * Passes the saved file, title, path and type to the fragment on the handler's thread.
     */
    public void run() {
        thread.fragment.onSaveComplete(thread.title, thread.path, outFile, thread.type);
    }
}
