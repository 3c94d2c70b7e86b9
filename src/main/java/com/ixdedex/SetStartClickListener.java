/*
 * When the player is ready, moves the start marker to the current playback position in waveform
 * pixels and refreshes the labels; playback is not reset.
 */
package com.ixdedex;

import android.view.View;

 class SetStartClickListener  implements View.OnClickListener {
    final AudioEditorFragment fragment;

    SetStartClickListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        if (fragment.playerReady) {
            fragment.startPos = fragment.waveform.millisecsToPixels(fragment.mediaPlayer.getCurrentPosition());
            fragment.updateTimeLabels();
        }
    }
}
