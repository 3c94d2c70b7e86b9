/*
 * When the MediaPlayer plays to the end of the file, the editor's playback is reset, so the next
 * play starts at the start marker.
 */
package com.ixdedex;

import android.media.MediaPlayer;

 class EditorCompletionListener  implements MediaPlayer.OnCompletionListener {
    final AudioEditorFragment fragment;

    EditorCompletionListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public synchronized void onCompletion(MediaPlayer mp) {
        // Playback reaching the end is handled the same way as a manual reset.
        fragment.resetPlayback();
    }
}
