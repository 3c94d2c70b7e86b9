/*
 * Runnable that marks the editor's start handle visible and sets its alpha to 255, fully opaque.
 */
package com.ixdedex;

class EnableStartHandleRunnable  implements Runnable {
    final AudioEditorFragment fragment;

    EnableStartHandleRunnable( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void run() {

        fragment.startHandleVisible = true;
        fragment.startHandle.setAlpha(255);
    }
}
