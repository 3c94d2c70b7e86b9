/*
 * Click listener that starts a preview from the editor's start position as it stands at the moment
 * of the click.
 */
package com.ixdedex;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final AudioEditorFragment fragment;

    PreviewClickListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.preview(fragment.startPos);
    }
}
