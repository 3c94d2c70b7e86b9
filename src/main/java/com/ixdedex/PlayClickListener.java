/*
 * Click listener that forwards any click to the editor fragment's play method and ignores the
 * clicked view.
 */
package com.ixdedex;

import android.view.View;

 class PlayClickListener  implements View.OnClickListener {
    final AudioEditorFragment fragment;

    PlayClickListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.play();
    }
}
