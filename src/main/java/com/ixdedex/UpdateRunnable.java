/*
 * Runnable that refreshes the editor fragment's time labels when it runs.
 */
package com.ixdedex;

 class UpdateRunnable  implements Runnable {
    final AudioEditorFragment fragment;

    UpdateRunnable( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void run() {
        fragment.updateTimeLabels();
    }
}
