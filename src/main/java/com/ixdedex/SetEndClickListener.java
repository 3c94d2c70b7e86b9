/*
 * When the player is ready, moves the end marker to the current playback position converted to
 * waveform pixels, refreshes the time labels and resets playback.
 */
package com.ixdedex;

import android.view.View;

 class SetEndClickListener  implements View.OnClickListener {
    final AudioEditorFragment fragment;

    SetEndClickListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        if (fragment.playerReady) {
            fragment.endPos = fragment.waveform.millisecsToPixels(fragment.mediaPlayer.getCurrentPosition());
            fragment.updateTimeLabels();
            fragment.resetPlayback();
        }
    }
}
