/*
 * Runnable that marks the editor's end handle visible and sets its alpha to 255, fully opaque.
 */
package com.ixdedex;

class EnableEndHandleRunnable implements Runnable {
    final AudioEditorFragment fragment;

    EnableEndHandleRunnable( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void run() {

        fragment.endHandleVisible = true;
        fragment.endHandle.setAlpha(255);
    }
}
